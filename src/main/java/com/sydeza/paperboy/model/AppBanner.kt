/*
 * Describes one app banner parsed by Gson: an id, a contact block under urls, and a target URL.
 * All are nullable, and outside code cannot set them.
 */
package com.sydeza.paperboy.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AppBanner {

    @SerializedName("id")
    @Expose
    var id: String? = null
        private set
    @SerializedName("urls")
    @Expose
    var urls: MobileContact? = null
        private set
    @SerializedName("targetUrl")
    @Expose
    var targetUrl: String? = null
        private set

}
