package com.sydeza.paperboy.api

import android.util.Log
import com.a.a.j
import com.sydeza.paperboy.callbacks.JsonFailureCallback
import org.json.JSONObject

/**
 * Forwards with the caller's code; logging runs only after the callback returns.
 */
class ChannelIdResponseListener<T>(private val callback: JsonFailureCallback, private val code: Int) : j.b_2<JSONObject> {
    override fun a(response: JSONObject) {
        callback.onResponse(response, code)
        Log.d("Channel Res: ", "" + response.toString())
    }
}
