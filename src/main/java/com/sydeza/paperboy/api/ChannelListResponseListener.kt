/*
 * Hands each JSON response to onResponse tagged with the constant ApiKeys.code25, then logs it.
 * The log is therefore written only after the callback returns.
 */
package com.sydeza.paperboy.api

import android.util.Log
import com.android.volley.Response
import com.sydeza.paperboy.callbacks.JsonFailureCallback
import org.json.JSONObject

class ChannelListResponseListener <T> (private val callback: JsonFailureCallback) : Response.Listener<JSONObject> {
    override fun onResponse(response: JSONObject) {
        callback.onResponse(response, ApiKeys.code25)
        Log.d("Channel List Response: ", "" + response.toString())
    }
}
