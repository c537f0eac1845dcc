package com.sydeza.paperboy.api

import com.a.a.j
import com.sydeza.paperboy.callbacks.JsonFailureCallback
import org.json.JSONObject

/**
 * Forwards each reply tagged with ApiKeys.code16; this listener logs nothing.
 */
class AccountResponseListener <T> (private val callback: JsonFailureCallback) : j.b_2<JSONObject> {
    override fun a(response: JSONObject) {
        callback.onResponse(response, ApiKeys.code16)
    }
}
