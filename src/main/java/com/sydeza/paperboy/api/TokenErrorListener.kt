/*
 * Turns a Volley error into a message through AppUtils.getErrorMessage and only logs it; no
 * callback is told of the failure.
 */
package com.sydeza.paperboy.api

import android.util.Log
import com.android.volley.VolleyError
import com.android.volley.Response
import com.sydeza.paperboy.utils.AppUtils

class TokenErrorListener(private val appUtils: AppUtils) : Response.ErrorListener {

    override fun onErrorResponse(error: VolleyError) {

        val errorMessage = appUtils.getErrorMessage(error)
        Log.d("Response aftertoken : ", "" + errorMessage)

    }
}
