/*
 * Maps the JSON refNo key to referenceNumber, which callers can read but not set.
 */
package com.sydeza.paperboy.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PaymentReference {

    @SerializedName("refNo")
    @Expose
    var referenceNumber: String? = null
        private set
}
