/*
 * Turns any Volley error, even a null one, into an empty JSONObject. That object goes to
 * onResponse with the caller's code, so the error details are discarded.
 */
package com.sydeza.paperboy.api

import com.android.volley.VolleyError
import com.android.volley.Response
import com.sydeza.paperboy.callbacks.JsonFailureCallback
import org.json.JSONObject

class AdsErrorListener(private val callback: JsonFailureCallback, private val code: Int) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError?) {
        callback.onResponse(JSONObject(), code)
    }
}
