/*
 * Holds one mobile string parsed by Gson; outside code can read it but not set it.
 */
package com.sydeza.paperboy.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class MobileContact {

    @SerializedName("mobile")
    @Expose
    var mobile: String? = null
        private set
}
