/*
 * Describes a subscription order parsed by Gson: its _id, an amount, the subscription id and
 * whether payment is needed. Every field is nullable and has a private setter.
 */
package com.sydeza.paperboy.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SubscriptionOrder {

    @SerializedName("_id")
    @Expose
    var id: String? = null
        private set
    /**
     * amount is parsed as a Float and stays null when the key is absent.
     */
    @SerializedName("amount")
    @Expose
    var amount: Float? = null
        private set
    @SerializedName("subscription_id")
    @Expose
    var subscriptionId: String? = null
        private set
    @SerializedName("payment_needed")
    @Expose
    var paymentNeeded: Boolean? = null
        private set

}
