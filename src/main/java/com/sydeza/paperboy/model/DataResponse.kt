/*
 * Wraps the Gson-parsed subscription papers under data, which outside code can read but not set.
 */
package com.sydeza.paperboy.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DataResponse {

    @SerializedName("data")
    @Expose
    var data: SubscriptionPapers? = null
        private set
}
