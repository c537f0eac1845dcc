package com.sydeza.paperboy.api

import com.a.a.b.h
import com.a.a.j
import com.sydeza.paperboy.callbacks.JsonCallback
import org.json.JSONObject

/**
 * A failure becomes onResponse with an empty JSONObject plus the same code and key.
 */
class NewErrorListener (private val callback: JsonCallback, private val code: Int, private val key: String) : j.a_2 {
    override fun a(error: h?) {
        callback.onResponse(JSONObject(), code, key)
    }
}
