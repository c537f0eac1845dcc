package com.sydeza.paperboy.api

import android.util.Log
import com.a.a.j
import com.sydeza.paperboy.callbacks.JsonDetailCallback
import org.json.JSONObject

class ChannelResponseListener <T> (private val callback: JsonDetailCallback, private val key: String) : j.b_2<JSONObject> {
    override fun a(response: JSONObject) {
        // Forwards with ApiKeys.code40 and the caller's key; logging runs only after the callback
        // returns.
        callback.onResponse(response, ApiKeys.code40, key)
        Log.d("Channel Res: ", "" + response.toString())
    }
}
