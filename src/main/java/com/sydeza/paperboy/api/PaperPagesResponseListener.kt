/*
 * Passes each JSON response, unlogged, to the callback with ApiKeys.code8 and the tag string given
 * at construction.
 */
package com.sydeza.paperboy.api

import com.android.volley.Response
import com.sydeza.paperboy.callbacks.JsonCallback
import org.json.JSONObject

class PaperPagesResponseListener<T>(private val callback: JsonCallback, private val tag: String) : Response.Listener<JSONObject> {
    override fun onResponse(response: JSONObject) {
        callback.onResponse(response, ApiKeys.code8, tag)
    }
}
