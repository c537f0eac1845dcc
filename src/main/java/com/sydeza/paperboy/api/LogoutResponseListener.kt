package com.sydeza.paperboy.api

import android.util.Log
import com.a.a.j
import com.sydeza.paperboy.callbacks.JsonFailureCallback
import org.json.JSONObject

class LogoutResponseListener<T>(private val callback: JsonFailureCallback) : j.b_2<JSONObject> {
    override fun a(response: JSONObject) {
        Log.d("Logout Response: ", "" + response.toString())
        // Logs the whole body first, then tags it with ApiKeys.code20 for the callback.
        callback.onResponse(response, ApiKeys.code20)
    }
}
