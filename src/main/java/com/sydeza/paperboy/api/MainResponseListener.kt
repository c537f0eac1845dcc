package com.sydeza.paperboy.api

import android.util.Log
import com.a.a.j
import com.sydeza.paperboy.callbacks.JsonFailureCallback
import org.json.JSONObject

class MainResponseListener<T>(private val callback: JsonFailureCallback) : j.b_2<JSONObject> {
    override fun a(response: JSONObject) {
        // The callback runs before the log, so a throwing callback skips the log line.
        callback.onResponse(response, ApiKeys.code35)
        Log.d("main Response: ", "" + response.toString())
    }
}
