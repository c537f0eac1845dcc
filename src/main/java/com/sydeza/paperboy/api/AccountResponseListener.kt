/*
 * Hands each successful JSON response to the callback's onResponse. The response is tagged with
 * the fixed code ApiKeys.code16, not a caller-supplied one.
 */
package com.sydeza.paperboy.api

import com.android.volley.Response
import com.sydeza.paperboy.callbacks.JsonFailureCallback
import org.json.JSONObject

class AccountResponseListener <T> (private val callback: JsonFailureCallback) : Response.Listener<JSONObject> {
    override fun onResponse(response: JSONObject) {
        callback.onResponse(response, ApiKeys.code16)
    }
}
