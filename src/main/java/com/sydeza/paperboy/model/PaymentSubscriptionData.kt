/*
 * Combines a subscription order and its payment details from one Gson-parsed reply. They come from
 * the subscription_order and payment keys; both are nullable and read-only outside.
 */
package com.sydeza.paperboy.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PaymentSubscriptionData {

    @SerializedName("subscription_order")
    @Expose
    var subscriptionOrder: SubscriptionOrder? = null
        private set

    @SerializedName("payment")
    @Expose
    var payment: PaymentDetails? = null
        private set
}
