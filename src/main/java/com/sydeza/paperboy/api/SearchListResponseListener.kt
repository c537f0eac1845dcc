/*
 * Logs every JSON response, even when the callback is null, and only then passes it to a non-null
 * callback with the fixed code ApiKeys.code2.
 */
package com.sydeza.paperboy.api

import android.util.Log
import com.android.volley.Response
import com.sydeza.paperboy.callbacks.JsonFailureCallback
import org.json.JSONObject

class SearchListResponseListener<T>(private val callback: JsonFailureCallback?) : Response.Listener<JSONObject> {
    override fun onResponse(response: JSONObject) {
        Log.d("Search List Response: ", "" + response.toString())
        if (callback != null) {
            callback.onResponse(response, ApiKeys.code2)
        }
    }
}
