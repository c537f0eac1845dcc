/*
 * Wraps a Gson-parsed map from string keys to inner maps of OfferFile entries, exposed read-only
 * as data.
 */
package com.sydeza.paperboy.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class PagesResponse : Serializable {

    @SerializedName("data")
    @Expose
    var data: HashMap<String, Map<String, OfferFile>>? = null
        private set

}
