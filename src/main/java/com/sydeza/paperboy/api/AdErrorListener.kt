/*
 * Passes a Volley request error to the callback's onFailure; when the callback is null, the error
 * is dropped silently.
 */
package com.sydeza.paperboy.api

import com.android.volley.VolleyError
import com.android.volley.Response
import com.sydeza.paperboy.callbacks.JsonMixedCallback

class AdErrorListener(private val callback: JsonMixedCallback?) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) {
        callback?.onFailure(error)
    }
}
