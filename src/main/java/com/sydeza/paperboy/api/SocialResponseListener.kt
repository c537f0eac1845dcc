/*
 * Logs each JSON response at debug level, then passes it to onResponse with the constant
 * ApiKeys.code5 rather than a constructor argument.
 */
package com.sydeza.paperboy.api

import android.util.Log
import com.android.volley.Response
import com.sydeza.paperboy.callbacks.JsonFailureCallback
import org.json.JSONObject

class SocialResponseListener <T> (private val callback: JsonFailureCallback) : Response.Listener<JSONObject> {
    override fun onResponse(response: JSONObject) {
        Log.d("Social API Response: ", "" + response.toString())
        callback.onResponse(response, ApiKeys.code5)
    }
}
