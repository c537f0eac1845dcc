// Stand-in for Razorpay's checkout SDK (a billing service, not served here): only the calls the
// app makes, and no payment is ever taken.
package com.razorpay

import android.content.Context

class Checkout {
    companion object {
        /** Forgets the user's saved checkout details; this stand-in keeps none. */
        @JvmStatic
        fun clearUserData(context: Context) {}
    }
}
