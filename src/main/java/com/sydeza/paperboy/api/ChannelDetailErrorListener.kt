/*
 * Passes each Volley error unchanged to the detail callback's onFailure2, with no code or key
 * attached.
 */
package com.sydeza.paperboy.api

import com.android.volley.VolleyError
import com.android.volley.Response
import com.sydeza.paperboy.callbacks.JsonDetailCallback

class ChannelDetailErrorListener(private val callback: JsonDetailCallback) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) {
        callback.onFailure2(error)
    }
}
