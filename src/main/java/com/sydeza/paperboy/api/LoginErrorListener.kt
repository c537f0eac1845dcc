package com.sydeza.paperboy.api

import com.a.a.b.h
import com.a.a.j
import com.sydeza.paperboy.callbacks.JsonFailureCallback

class LoginErrorListener(private val callback: JsonFailureCallback) : j.a_2 {
    override fun a(error: h) {
        // The failure reaches onFailure2 unchanged and is not logged here.
        callback.onFailure2(error)
    }
}
