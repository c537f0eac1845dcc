package com.sydeza.paperboy.api

import android.util.Log
import com.a.a.j
import com.sydeza.paperboy.callbacks.JsonFailureCallback
import org.json.JSONObject

class SearchListResponseListener<T>(private val callback: JsonFailureCallback?) : j.b_2<JSONObject> {
    override fun a(response: JSONObject) {
        Log.d("Search List Response: ", "" + response.toString())
        // A null callback still gets the response logged, then the response is dropped.
        if (callback != null) {
            callback.onResponse(response, ApiKeys.code2)
        }
    }
}
