package com.sydeza.paperboy.api

import android.util.Log
import com.a.a.j
import com.sydeza.paperboy.callbacks.JsonFailureCallback
import org.json.JSONObject

class SubscriptionResponseListener<T>(private val callback: JsonFailureCallback) : j.b_2<JSONObject> {
    override fun a(response: JSONObject) {
        Log.d(" subscription Resp: ", "" + response.toString())
        // ApiKeys.code10 is all that marks this reply as coming from this request.
        callback.onResponse(response, ApiKeys.code10)
    }
}
