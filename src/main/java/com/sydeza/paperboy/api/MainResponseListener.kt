/*
 * Passes each JSON response to the callback with ApiKeys.code35 before logging it, so the log line
 * appears only if the callback returns normally.
 */
package com.sydeza.paperboy.api

import android.util.Log
import com.android.volley.Response
import com.sydeza.paperboy.callbacks.JsonFailureCallback
import org.json.JSONObject

class MainResponseListener<T>(private val callback: JsonFailureCallback) : Response.Listener<JSONObject> {
    override fun onResponse(response: JSONObject) {
        callback.onResponse(response, ApiKeys.code35)
        Log.d("main Response: ", "" + response.toString())
    }
}
