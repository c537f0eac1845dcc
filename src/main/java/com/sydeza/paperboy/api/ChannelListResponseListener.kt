package com.sydeza.paperboy.api

import android.util.Log
import com.a.a.j
import com.sydeza.paperboy.callbacks.JsonFailureCallback
import org.json.JSONObject

class ChannelListResponseListener <T> (private val callback: JsonFailureCallback) : j.b_2<JSONObject> {
    override fun a(response: JSONObject) {
        // Forwards with ApiKeys.code25 first; logging runs only if the callback returns normally.
        callback.onResponse(response, ApiKeys.code25)
        Log.d("Channel List Response: ", "" + response.toString())
    }
}
