package com.sydeza.paperboy.api

import com.a.a.b.h
import com.a.a.j
import com.sydeza.paperboy.callbacks.JsonFailureCallback

class MyPapersPagedErrorListener(private val callback: JsonFailureCallback) : j.a_2 {
    override fun a(error: h) {
        // The failure goes straight to onFailure2; nothing is logged.
        callback.onFailure2(error)
    }
}
