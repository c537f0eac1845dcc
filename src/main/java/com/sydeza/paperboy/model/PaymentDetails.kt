/*
 * Holds the transaction_id string parsed by Gson; callers can read it but not set it.
 */
package com.sydeza.paperboy.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PaymentDetails {

    @SerializedName("transaction_id")
    @Expose
    var transactionId: String? = null
        private set
}
