/*
 * Hands a Volley request error to the JsonCallback's onFailure, without logging or changing it
 * first.
 */
package com.sydeza.paperboy.api

import com.android.volley.VolleyError
import com.android.volley.Response
import com.sydeza.paperboy.callbacks.JsonCallback

class PaperPagesErrorListener(private val callback: JsonCallback) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) {
        callback.onFailure(error)
    }
}
