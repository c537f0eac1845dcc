package com.sydeza.paperboy.api

import android.util.Log
import com.a.a.j
import com.sydeza.paperboy.callbacks.JsonFailureCallback
import org.json.JSONObject

/**
 * Tags each reply with ApiKeys.code18 so a shared callback can tell requests apart.
 */
class ForgotPasswordResponseListener <T> (private val callback: JsonFailureCallback) : j.b_2<JSONObject> {
    override fun a(response: JSONObject) {
        Log.d("Forgot Pwd Response: ", "" + response.toString())
        callback.onResponse(response, ApiKeys.code18)
    }
}
