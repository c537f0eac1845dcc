package com.sydeza.paperboy.api

import android.util.Log
import com.a.a.j
import com.sydeza.paperboy.callbacks.JsonFailureCallback
import org.json.JSONObject

/**
 * Tags each reply with the caller's code; a failed call reuses that code with an empty object.
 */
class AdsResponseListener<T> (private val callback: JsonFailureCallback, private val code:Int) : j.b_2<JSONObject> {
    override fun a(response: JSONObject) {
        Log.d("ads response: ", "" + response.toString())
        callback.onResponse(response, code)
    }
}
