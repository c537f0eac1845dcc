package com.sydeza.paperboy.callbacks

import com.android.volley.VolleyError
import org.json.JSONObject

/**
 * Callback for JSON responses with a type string, and failures.
 */
interface JsonDetailCallback {
    /**
     * Has the same signatures as JsonCallback, including the type string.
     */
    fun onResponse(response: JSONObject, statusCode: Int, type: String)
    fun onFailure2(error: VolleyError)
}
