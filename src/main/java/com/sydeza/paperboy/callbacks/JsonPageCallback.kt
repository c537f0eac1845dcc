/*
 * Receives a JSON page with its page number and total pages, or a VolleyError.
 */
package com.sydeza.paperboy.callbacks

import com.android.volley.VolleyError
import org.json.JSONObject

/**
 * Callback for paged JSON responses.
 */
interface JsonPageCallback {
    fun onPageResponse(response: JSONObject, pageNumber: Int, totalPages: Int)
    fun onFailure(error: VolleyError)
}
