/*
 * Holds a Gson-parsed server reply whose nested data carries the page map. Outside code can read
 * only data; status and httpStatus start at 0 and have no getter.
 */
package com.sydeza.paperboy.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ApiResponse : Serializable {

    @SerializedName("data")
    @Expose
    var data: PagesResponse? = null
        private set
    @SerializedName("status")
    @Expose
    private var status: Int? = 0
    @SerializedName("httpStatus")
    @Expose
    private var httpStatus: Int? = 0

}
