/*
 * Passes each Volley error unchanged to the page callback's onFailure, not onFailure2, and
 * attaches no code.
 */
package com.sydeza.paperboy.api

import com.android.volley.VolleyError
import com.android.volley.Response
import com.sydeza.paperboy.callbacks.JsonPageCallback

class ChannelErrorListener(private val callback: JsonPageCallback) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) {
        callback.onFailure(error)
    }
}
