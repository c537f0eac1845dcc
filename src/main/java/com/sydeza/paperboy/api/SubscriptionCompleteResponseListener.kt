/*
 * Logs each JSON response, then hands it to the callback's onResponse along with the fixed code
 * ApiKeys.code29; the callback here is never null.
 */
package com.sydeza.paperboy.api

import android.util.Log
import com.android.volley.Response
import com.sydeza.paperboy.callbacks.JsonFailureCallback
import org.json.JSONObject

class SubscriptionCompleteResponseListener<T>(private val callback: JsonFailureCallback) : Response.Listener<JSONObject> {
    override fun onResponse(response: JSONObject) {
        Log.d("Subs Complete Resp: ", "" + response.toString())
        callback.onResponse(response, ApiKeys.code29)
    }

}
