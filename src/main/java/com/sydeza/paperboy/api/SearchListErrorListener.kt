/*
 * Forwards a Volley request error to the callback's onFailure2 when a callback was given; with a
 * null callback the error is dropped.
 */
package com.sydeza.paperboy.api

import com.android.volley.VolleyError
import com.android.volley.Response
import com.sydeza.paperboy.callbacks.JsonFailureCallback

class SearchListErrorListener(private val callback: JsonFailureCallback?) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) {
        if (callback != null) {
            callback.onFailure2(error)
        }
    }
}
