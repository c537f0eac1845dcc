package com.sydeza.paperboy.api

import android.util.Log
import com.a.a.j
import com.sydeza.paperboy.callbacks.JsonFailureCallback
import org.json.JSONObject

/**
 * Tags each reply with ApiKeys.code15 so a shared callback can tell requests apart.
 */
class SendVerificationResponseListener <T> (private val callback: JsonFailureCallback) : j.b_2<JSONObject> {
    override fun a(response: JSONObject) {
        Log.d("Send verificaotin res: ", "" + response.toString())
        callback.onResponse(response, ApiKeys.code15)
    }
}
