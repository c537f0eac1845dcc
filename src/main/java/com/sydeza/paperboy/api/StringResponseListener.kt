package com.sydeza.paperboy.api

import com.a.a.j
import com.sydeza.paperboy.callbacks.JsonCallback
import org.json.JSONObject

class StringResponseListener<T>(private val callback: JsonCallback, private val tag: String) : j.b_2<JSONObject> {
    override fun a(response: JSONObject) {
        // Nothing is logged; the construction tag goes back with every response, beside
        // ApiKeys.code8.
        callback.onResponse(response, ApiKeys.code8, tag)
    }
}
