/*
 * Logs each JSON response at debug level, then passes it to onResponse with the code supplied at
 * construction, not a constant from ApiKeys.
 */
package com.sydeza.paperboy.api

import android.util.Log
import com.android.volley.Response
import com.sydeza.paperboy.callbacks.JsonFailureCallback
import org.json.JSONObject

class SubEditionResponseListener <T> (private val callback: JsonFailureCallback, private val code: Int) : Response.Listener<JSONObject> {
    override fun onResponse(response: JSONObject) {
        Log.d("SubEdition Response: ", "" + response.toString())
        callback.onResponse(response, code)
    }
}
