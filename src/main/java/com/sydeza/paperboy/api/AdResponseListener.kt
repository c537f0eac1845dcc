/*
 * Logs each JSON response, then gives it to the optional callback with the fixed code
 * ApiKeys.code39; a null callback means only the log happens.
 */
package com.sydeza.paperboy.api

import android.util.Log
import com.android.volley.Response
import com.sydeza.paperboy.callbacks.JsonMixedCallback
import org.json.JSONObject

class AdResponseListener<T>(private val callback: JsonMixedCallback?) : Response.Listener<JSONObject> {
    override fun onResponse(response: JSONObject) {

        Log.d(" VC_ADS  response", "" + response.toString())
        callback?.onResponse(response, ApiKeys.code39)
    }
}
