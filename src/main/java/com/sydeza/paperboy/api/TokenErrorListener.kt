package com.sydeza.paperboy.api

import android.util.Log
import com.a.a.b.h
import com.a.a.j
import com.sydeza.paperboy.utils.AppUtils

class TokenErrorListener(private val appUtils: AppUtils) : j.a_2 {

    override fun a(error: h) {

        // Only logs the message; with no callback, the failure reaches nothing else.
        val errorMessage = appUtils.getErrorMessage(error)
        Log.d("Response aftertoken : ", "" + errorMessage)

    }
}
