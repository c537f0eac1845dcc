/*
 * Logs each JSON response, then passes it to the callback with the code supplied at construction,
 * so one class serves callers that need different codes.
 */
package com.sydeza.paperboy.api

import android.util.Log
import com.android.volley.Response
import com.sydeza.paperboy.callbacks.JsonFailureCallback
import org.json.JSONObject

class MyPapersPagedResponseListener<T>(private val callback: JsonFailureCallback, private val code: Int) : Response.Listener<JSONObject> {
    override fun onResponse(response: JSONObject) {
        Log.d(" MyPapers Response: ", "" + response.toString())
        callback.onResponse(response, code)
    }
}
