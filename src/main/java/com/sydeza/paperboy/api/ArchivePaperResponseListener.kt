/*
 * Logs the full JSON response at debug level. It then passes the response to onResponse with the
 * code fixed at construction, rather than a constant from ApiKeys.
 */
package com.sydeza.paperboy.api

import android.util.Log
import com.android.volley.Response
import com.sydeza.paperboy.callbacks.JsonFailureCallback
import org.json.JSONObject

class ArchivePaperResponseListener <T> (private val callback: JsonFailureCallback, private val code: Int) : Response.Listener<JSONObject> {
    override fun onResponse(response: JSONObject) {
        Log.d("getArchivePaper Response: ", "" + response.toString())
        callback.onResponse(response, code)
    }
}
