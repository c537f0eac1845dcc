/*
 * Serializable subscription record whose paper_id key is read as a full nested Paper object.
 * displayName and count are matched by field name, and count defaults to "0".
 */
package com.sydeza.paperboy.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Subscription : Serializable {
    @SerializedName("_id")
    var id: String? = null
    var displayName: String? = null
    @SerializedName("valid_till")
    var validTill: String? = null
    @SerializedName("complimentary")
    var complimentary: Boolean = false
    @SerializedName("paper_id")
    var paper: Paper? = null

    var count: String? = "0"
}
