/*
 * Wraps the Gson-parsed payment subscription data under data, which callers read but cannot set.
 */
package com.sydeza.paperboy.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PaymentDataResponse {

    @SerializedName("data")
    @Expose
    var data: PaymentSubscriptionData? = null
        private set
}
