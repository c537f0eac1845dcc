package com.sydeza.paperboy.api

import com.android.volley.VolleyError
import com.android.volley.Response
import com.sydeza.paperboy.callbacks.JsonPageCallback

/**
 * Passes every failure to JsonPageCallback.onFailure unchanged.
 */
class ChannelErrorListener(private val callback: JsonPageCallback) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) {
        callback.onFailure(error)
    }
}
