package com.sydeza.paperboy.api

import android.content.Context
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.sydeza.paperboy.AppController
import com.sydeza.paperboy.callbacks.JsonCallback
import com.sydeza.paperboy.callbacks.JsonFailureCallback
import org.json.JSONObject

/**
 * The app's request layer: each call sends one request through the app's Volley queue and hands
 * the reply to the caller through a response and error listener pair, whose tag tells the caller
 * which request answered.
 */
class ApiClient {

    private fun send(context: Context, method: Int, url: String, listener: Response.Listener<JSONObject>, errorListener: Response.ErrorListener) {
        (context.applicationContext as AppController).addToRequestQueue(JsonObjectRequest(method, url, null, listener, errorListener), "")
    }

    fun fetchPapersByUrl(context: Context, url: String, callback: JsonFailureCallback) {
        send(context, Request.Method.GET, url, SearchLocationResponseListener<JSONObject>(callback), SearchLocationErrorListener(callback))
    }

    fun fetchLanguageList(context: Context, code: Int, url: String, callback: JsonFailureCallback) {
        send(context, Request.Method.GET, url, ChannelIdResponseListener<JSONObject>(callback, code), ChannelIdErrorListener(callback))
    }

    fun fetchPaperById(context: Context, id: String, url: String, callback: JsonCallback) {
        send(context, Request.Method.GET, url, StringResponseListener<JSONObject>(callback, id), StringErrorListener(callback))
    }

    fun fetchPaperPagesById(context: Context, id: String, url: String, code: Int, callback: JsonCallback) {
        send(context, Request.Method.GET, url, NewResponseListener<JSONObject>(callback, code, id), NewErrorListener(callback, code, id))
    }
}
