package com.sydeza.paperboy.api

import android.util.Log
import com.a.a.j
import com.sydeza.paperboy.callbacks.JsonFailureCallback
import org.json.JSONObject

class NewsPapersResponseListener<T>(private val callback: JsonFailureCallback, private val code: Int) : j.b_2<JSONObject> {
    override fun a(response: JSONObject) {
        Log.d("News Papers Response: ", "" + response.toString())
        // Logs the body first, then forwards it under the code passed in at construction.
        callback.onResponse(response, code)
    }
}
