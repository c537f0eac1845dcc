/*
 * Forwards each Volley error unchanged to the callback's onFailure2, attaching no code and doing
 * no logging.
 */
package com.sydeza.paperboy.api

import com.android.volley.VolleyError
import com.android.volley.Response
import com.sydeza.paperboy.callbacks.JsonFailureCallback

class ContactUsErrorListener(private val callback: JsonFailureCallback) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) {
        callback.onFailure2(error)
    }
}
