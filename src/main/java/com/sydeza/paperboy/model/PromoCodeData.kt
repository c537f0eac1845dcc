/*
 * Holds a promo code and its discount as strings parsed by Gson. The _id value stays private and
 * shows only in toString, while discount and code have public setters.
 */
package com.sydeza.paperboy.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PromoCodeData {

    @SerializedName("_id")
    @Expose
    private var id: String? = null
    @SerializedName("discount")
    @Expose
    var discount: String? = null
    @SerializedName("code")
    @Expose
    var code: String? = null

    override fun toString(): String {
        return "PromoCodeData(_id=$id, discount=$discount, code=$code)"
    }


}
