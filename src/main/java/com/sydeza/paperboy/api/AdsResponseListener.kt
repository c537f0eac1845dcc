/*
 * Logs each successful JSON response at debug level. It then passes the response to the callback's
 * onResponse with the code given at construction.
 */
package com.sydeza.paperboy.api

import android.util.Log
import com.android.volley.Response
import com.sydeza.paperboy.callbacks.JsonFailureCallback
import org.json.JSONObject

class AdsResponseListener<T> (private val callback: JsonFailureCallback, private val code:Int) : Response.Listener<JSONObject> {
    override fun onResponse(response: JSONObject) {
        Log.d("ads response: ", "" + response.toString())
        callback.onResponse(response, code)
    }
}
