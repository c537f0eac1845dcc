package com.sydeza.paperboy.api

import com.a.a.b.h
import com.a.a.j
import com.sydeza.paperboy.callbacks.JsonFailureCallback

/**
 * Failures reach onFailure2 without the code that the matching response listener carries.
 */
class SubEditionErrorListener(private val callback: JsonFailureCallback) : j.a_2 {
    override fun a(error: h) {
        callback.onFailure2(error)
    }
}
