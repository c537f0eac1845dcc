/*
 * Logs each JSON response, then forwards it to the callback's onResponse with the code and key
 * captured at construction. PaperAdsErrorListener passes the same code and key.
 */
package com.sydeza.paperboy.api

import android.util.Log
import com.android.volley.Response
import com.sydeza.paperboy.callbacks.JsonCallback
import org.json.JSONObject

class PaperAdsResponseListener<T> (private val callback: JsonCallback, private val code:Int, private val key: String) : Response.Listener<JSONObject> {
    override fun onResponse(response: JSONObject) {
        Log.d("New Response: ", "" + response.toString())
        callback.onResponse(response, code, key)
    }
}
