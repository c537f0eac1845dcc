package com.sydeza.paperboy.api

import android.util.Log
import com.a.a.j
import com.sydeza.paperboy.callbacks.JsonFailureCallback
import org.json.JSONObject

/**
 * The code is chosen by whoever builds the listener, not fixed here, so one class can tag several
 * requests.
 */
class PreviewNewsResponseListener<T>(private val callback: JsonFailureCallback, private val code: Int) : j.b_2<JSONObject> {
    override fun a(response: JSONObject) {
        Log.d("Preview News Resse: ", "" + response.toString())
        callback.onResponse(response, code)
    }


}
