package com.sydeza.paperboy.api

import android.util.Log
import com.a.a.j
import com.sydeza.paperboy.callbacks.JsonFailureCallback
import org.json.JSONObject

class NewsPapersPagedResponseListener<T>(private val callback: JsonFailureCallback, private val code: Int) : j.b_2<JSONObject> {
    override fun a(response: JSONObject) {
        // Uses the same log tag as NewsPapersResponseListener; only the code tells the two apart.
        Log.d("News Papers Response: ", "" + response.toString())
        callback.onResponse(response, code)
    }
}
