/*
 * Serializable Gson model of a newspaper that nests its State, main DistrictEdition, SubEdition
 * and two SubscriptionTypes objects. Most fields default to null. language and paperCounter
 * default to empty strings, so they keep that value when the key is absent from the JSON.
 */
package com.sydeza.paperboy.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Paper : Serializable {
    @SerializedName("type")
    var type: String? = null
    @SerializedName("image_url")
    var imageUrl: String? = null
    @SerializedName("language")
    var language: String? = ""
    @SerializedName("name")
    var name: String? = null
    @SerializedName("price")
    var price: String? = null
    @SerializedName("_id")
    var id: String? = null
    @SerializedName("subscription_types")
    var subscriptionTypes: SubscriptionTypes? = null

    /**
     * Has the same type as subscriptionTypes, so the two sets of subscription types can be held
     * side by side.
     */
    @SerializedName("original_subscription_types")
    var originalSubscriptionTypes: SubscriptionTypes? = null

    @SerializedName("state")
    var state: State? = null
    @SerializedName("main_edition")
    var mainEdition: DistrictEdition? = null
    @SerializedName("sub_edition")
    var subEdition: SubEdition? = null
    @SerializedName("paper_paid")
    var paperPaid: String? = null
    @SerializedName("last_uploaded")
    var lastUploaded: String? = null
    @SerializedName("page_img_thumb")
    var pageImgThumb: String? = null
    /**
     * Held as a String here, while PaperDetail reads the same key as a Long.
     */
    @SerializedName("paper_counter")
    var paperCounter: String? = ""
}
