// Stand-in for Razorpay's checkout SDK (a billing service, not served here): only the calls the
// app makes, and no payment is ever taken. A checkout answers the activity (a PaymentResultListener)
// on the main thread: unpaid, unless the run has put a payment reference in nextPayment, which the
// next checkout then reports as paid (once).
package com.razorpay

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import org.json.JSONObject

class Checkout {

    /** Asks the user to pay for the order in options; the activity hears the outcome. */
    fun open(activity: Activity, options: JSONObject) {
        val payment = nextPayment
        nextPayment = null
        Handler(Looper.getMainLooper()).post {
            val listener = activity as PaymentResultListener
            if (payment != null) listener.onPaymentSuccess(payment)
            else listener.onPaymentError(0, "Payment not completed")
        }
    }

    companion object {
        /** The reference of the payment the next checkout makes; null makes it unpaid. */
        @JvmStatic
        var nextPayment: String? = null

        /** Forgets the user's saved checkout details; this stand-in keeps none. */
        @JvmStatic
        fun clearUserData(context: Context) {}
    }
}
