package com.sydeza.paperboy.api

import com.a.a.b.h
import com.a.a.j
import com.sydeza.paperboy.callbacks.JsonFailureCallback
import org.json.JSONObject

/**
 * A failure, even a null error, arrives as onResponse with an empty JSONObject, never as
 * onFailure2.
 */
class AdsErrorListener(private val callback: JsonFailureCallback, private val code: Int) : j.a_2 {
    override fun a(error: h?) {
        callback.onResponse(JSONObject(), code)
    }
}
