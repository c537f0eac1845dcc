package com.sydeza.paperboy.api

import android.util.Log
import com.a.a.j
import com.sydeza.paperboy.callbacks.JsonFailureCallback
import org.json.JSONObject

/**
 * Tags each reply with ApiKeys.code37 so a shared callback can tell requests apart.
 */
class GrabonOfferListResponseListener<T>(private val callback: JsonFailureCallback) : j.b_2<JSONObject> {
    override fun a(response: JSONObject) {
        Log.d(" getGrabonOfferList : ", "" + response.toString())
        callback.onResponse(response, ApiKeys.code37)
    }
}
