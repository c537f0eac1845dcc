// Stand-in for Razorpay's checkout SDK: the outcome of a checkout, reported to the activity that
// opened it (see Checkout).
package com.razorpay

interface PaymentResultListener {
    fun onPaymentSuccess(paymentId: String)
    fun onPaymentError(code: Int, description: String)
}
