/*
 * Logs each JSON response at debug level before calling onResponse with the constant
 * ApiKeys.code15. The log therefore appears even if the callback throws.
 */
package com.sydeza.paperboy.api

import android.util.Log
import com.android.volley.Response
import com.sydeza.paperboy.callbacks.JsonFailureCallback
import org.json.JSONObject

class SendVerificationResponseListener <T> (private val callback: JsonFailureCallback) : Response.Listener<JSONObject> {
    override fun onResponse(response: JSONObject) {
        Log.d("Send verificaotin res: ", "" + response.toString())
        callback.onResponse(response, ApiKeys.code15)
    }
}
