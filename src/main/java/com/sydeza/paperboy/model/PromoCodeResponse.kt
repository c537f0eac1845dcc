/*
 * Wraps a parsed promo code reply: the code data under data and a server message. Both are
 * nullable and read-only.
 */
package com.sydeza.paperboy.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PromoCodeResponse {

    @SerializedName("data")
    @Expose
    var data: PromoCodeData? = null
        private set
    @SerializedName("message")
    @Expose
    var message: String? = null
        private set

}
