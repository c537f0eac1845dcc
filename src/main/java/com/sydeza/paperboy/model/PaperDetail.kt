/*
 * Serializable detail record of a paper that mixes annotated server keys with fields that have no
 * @SerializedName. Gson matches those fields, such as title, note, pageCount, plan, quantity,
 * discount, trial, balance and rating, by their own names. Many of these fields default to text
 * values such as "0" or "false" rather than numbers or Booleans.
 */
package com.sydeza.paperboy.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class PaperDetail : Serializable {
    var title: String=""
    @SerializedName("type")
    var type: String? = null
    @SerializedName("_id")
    var id: String? = null
    @SerializedName("name")
    var name: String? = null
    @SerializedName("price")
    var price: String? = null
    @SerializedName("image_url")
    var imageUrl: String? = null
    /**
     * Defaults to the string "false", so checks on whether a paper is paid compare text, not a
     * Boolean.
     */
    @SerializedName("paper_paid")
    var paperPaid: String? = "false"
    @SerializedName("last_uploaded")
    var lastUploaded: String? = null
    @SerializedName("state")
    var state: State? = null
    @SerializedName("main_edition")
    var mainEdition: DistrictEdition? = null
    @SerializedName("sub_edition")
    var subEdition: SubEdition? = null
    @SerializedName("language")
    var language: String? = null
    var note: String? = null
    var pageCount: Int = 0
    @SerializedName("subscription_types")
    var subscriptionTypes: SubscriptionTypes? = null
    @SerializedName("original_subscription_types")
    var originalSubscriptionTypes: SubscriptionTypes? = null
    var cachedTag: String? = null
    var plan: String? = "one_month"
    var quantity: String? = "0"
    var discount: String? = "0"

    var trial: String = "false"
    var balance: String? = "0"
    var rating: Int? = 0
    @SerializedName("archiveDate")
    var archiveDate: String? = ""
    /**
     * Read as a Long here, whereas Paper stores the same key as a String.
     */
    @SerializedName("paper_counter")
    var paperCounter: Long? = 0
}
