/*
 * Holds one string value per subscription period, keyed one_month through one_year. Gson builds
 * the object through the no-arg constructor, so each absent key keeps its "0" default.
 */
package com.sydeza.paperboy.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class SubscriptionTypes : Serializable {

    @SerializedName("one_month")
    var oneMonth = "0"

    @SerializedName("three_months")
    var threeMonths = "0"

    @SerializedName("six_months")
    var sixMonths = "0"

    @SerializedName("one_year")
    var oneYear = "0"

    override fun toString(): String {
        return "PBSubscriptionTypesEntity(oneMonth=$oneMonth, threeMonth=$threeMonths, sixMonth=$sixMonths, oneYear=$oneYear)"
    }

}
