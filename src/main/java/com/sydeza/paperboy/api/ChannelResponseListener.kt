/*
 * Hands each JSON response to the detail callback with the constant ApiKeys.code40 and the key
 * given at construction. Logging happens only after that callback returns.
 */
package com.sydeza.paperboy.api

import android.util.Log
import com.android.volley.Response
import com.sydeza.paperboy.callbacks.JsonDetailCallback
import org.json.JSONObject

class ChannelResponseListener <T> (private val callback: JsonDetailCallback, private val key: String) : Response.Listener<JSONObject> {
    override fun onResponse(response: JSONObject) {
        callback.onResponse(response, ApiKeys.code40, key)
        Log.d("Channel Res: ", "" + response.toString())
    }
}
