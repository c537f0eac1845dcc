/*
 * Delivers each JSON response to onResponse with the constructor's code, and only then logs it. If
 * the callback throws, the log line is never reached.
 */
package com.sydeza.paperboy.api

import android.util.Log
import com.android.volley.Response
import com.sydeza.paperboy.callbacks.JsonFailureCallback
import org.json.JSONObject

class ChannelIdResponseListener<T>(private val callback: JsonFailureCallback, private val code: Int) : Response.Listener<JSONObject> {
    override fun onResponse(response: JSONObject) {
        callback.onResponse(response, code)
        Log.d("Channel Res: ", "" + response.toString())
    }
}
