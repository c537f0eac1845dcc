package com.sydeza.paperboy.api

import com.a.a.b.h
import com.a.a.j
import com.sydeza.paperboy.callbacks.JsonFailureCallback

class MyPapersErrorListener(private val callback: JsonFailureCallback) : j.a_2 {
    override fun a(error: h) {
        // Passes the failure to onFailure2 unchanged, without logging.
        callback.onFailure2(error)
    }
}
