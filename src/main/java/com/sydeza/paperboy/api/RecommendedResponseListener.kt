/*
 * Passes each JSON response to the callback with the constructor's code before logging it, so the
 * log line appears only if the callback returns normally.
 */
package com.sydeza.paperboy.api

import android.util.Log
import com.android.volley.Response
import com.sydeza.paperboy.callbacks.JsonFailureCallback
import org.json.JSONObject

class RecommendedResponseListener<T>(private val callback: JsonFailureCallback, private val code: Int) : Response.Listener<JSONObject> {
    override fun onResponse(response: JSONObject) {
        callback.onResponse(response, code)
        Log.d("Recommended Response: ", "" + response.toString())
    }
}
