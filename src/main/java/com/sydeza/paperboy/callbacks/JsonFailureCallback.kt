package com.sydeza.paperboy.callbacks

import com.android.volley.VolleyError
import org.json.JSONObject

/**
 * Callback for JSON responses and failures.
 */
interface JsonFailureCallback {
    /**
     * Same shape as JsonCallback, but without the type string.
     */
    fun onResponse(response: JSONObject, statusCode: Int)
    fun onFailure2(error: VolleyError)
}
