/*
 * Receives a JSON response and status code, or a VolleyError when the request fails.
 */
package com.sydeza.paperboy.callbacks

import com.android.volley.VolleyError
import org.json.JSONObject

/**
 * Mixed callback for JSON responses.
 */
interface JsonMixedCallback {
    fun onResponse(response: JSONObject, statusCode: Int)
    fun onFailure(error: VolleyError)
}
