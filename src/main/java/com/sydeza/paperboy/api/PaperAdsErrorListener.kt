/*
 * Converts any Volley error, null included, into an empty JSONObject. That object is sent through
 * onResponse with the stored code and key, so the callback never sees the error object.
 */
package com.sydeza.paperboy.api

import com.android.volley.VolleyError
import com.android.volley.Response
import com.sydeza.paperboy.callbacks.JsonCallback
import org.json.JSONObject

class PaperAdsErrorListener (private val callback: JsonCallback, private val code: Int, private val key: String) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError?) {
        callback.onResponse(JSONObject(), code, key)
    }
}
