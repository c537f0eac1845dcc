/*
 * Hands a Volley request error straight to the callback's onFailure2, without logging or changing
 * it first.
 */
package com.sydeza.paperboy.api

import com.android.volley.VolleyError
import com.android.volley.Response
import com.sydeza.paperboy.callbacks.JsonFailureCallback

class SubscriptionErrorListener(private val callback: JsonFailureCallback) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) {
        callback.onFailure2(error)
    }
}
