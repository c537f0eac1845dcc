package com.sydeza.paperboy.api

import com.a.a.b.h
import com.a.a.j
import com.sydeza.paperboy.callbacks.JsonFailureCallback

class PreviewNewsErrorListener(private val callback: JsonFailureCallback) : j.a_2 {
    override fun a(error: h) {
        // Passes the failure straight to onFailure2; nothing is logged on this path.
        callback.onFailure2(error)
    }
}
