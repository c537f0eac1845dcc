/*
 * Pairs a contact block under urls with a target URL, both parsed by Gson. Outside code can read
 * them but cannot set them.
 */
package com.sydeza.paperboy.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BannerLink {

    @SerializedName("urls")
    @Expose
    var urls: MobileContact? = null
        private set
    @SerializedName("targetUrl")
    @Expose
    var targetUrl: String? = null
        private set

}
