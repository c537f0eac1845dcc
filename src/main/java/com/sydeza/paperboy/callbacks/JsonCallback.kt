/*
 * Delivers a JSON response with its status code and type string, or a VolleyError.
 */
package com.sydeza.paperboy.callbacks

import com.android.volley.VolleyError
import org.json.JSONObject

/**
 * Callback for JSON responses.
 */
interface JsonCallback {
    fun onResponse(response: JSONObject, statusCode: Int, type: String)
    fun onFailure(error: VolleyError)
}
