/*
 * Logs each JSON response, then hands it to the callback's onResponse along with the fixed code
 * ApiKeys.code3; the callback is non-null here.
 */
package com.sydeza.paperboy.api

import android.util.Log
import com.android.volley.Response
import com.sydeza.paperboy.callbacks.JsonFailureCallback
import org.json.JSONObject

class RegisterResponseListener<T>(private val callback: JsonFailureCallback) : Response.Listener<JSONObject> {
    override fun onResponse(response: JSONObject) {
        Log.d("Register Response: ", "" + response.toString())
        callback.onResponse(response, ApiKeys.code3)
    }
}
