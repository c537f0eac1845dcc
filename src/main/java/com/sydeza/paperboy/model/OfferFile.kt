/*
 * Serializable Gson model of one file attached to an offer, holding its IDs, display value,
 * filename, type, size and URL as nullable strings.
 */
package com.sydeza.paperboy.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class OfferFile : Serializable {

    @SerializedName("id")
    @Expose
    var id: String? = null

    @SerializedName("offer_id")
    @Expose
    var offerId: String? = null

    @SerializedName("display")
    @Expose
    var display: String? = null

    @SerializedName("filename")
    @Expose
    var filename: String? = null

    @SerializedName("type")
    @Expose
    var type: String? = null

    /**
     * Width and height arrive as strings, so callers must parse them before using them as numbers.
     */
    @SerializedName("width")
    @Expose
    var width: String? = null

    @SerializedName("height")
    @Expose
    var height: String? = null

    @SerializedName("url")
    @Expose
    var url: String? = null

    /**
     * type and url are left out of the printed form.
     */
    override fun toString(): String {
        return "OfferFile(id=$id, offerId=$offerId, display=$display, filename=$filename, width=$width, height=$height)"
    }


}
