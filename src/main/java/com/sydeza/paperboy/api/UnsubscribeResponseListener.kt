/*
 * Logs each JSON response, then calls onPageResponse with the constant ApiKeys.code31 followed by
 * the caller's code. The callback thus receives both values, in that order.
 */
package com.sydeza.paperboy.api

import android.util.Log
import com.android.volley.Response
import com.sydeza.paperboy.callbacks.JsonPageCallback
import org.json.JSONObject

class UnsubscribeResponseListener <T> (private val callback: JsonPageCallback, private val code: Int) : Response.Listener<JSONObject> {
    override fun onResponse(response: JSONObject) {
        Log.d("un subscription Res: ", "" + response.toString())

        callback.onPageResponse(response, ApiKeys.code31, code)
    }
}
