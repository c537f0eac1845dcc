package com.sydeza.paperboy.api

import com.a.a.b.h
import com.a.a.j
import com.sydeza.paperboy.callbacks.JsonFailureCallback

class NewsPapersErrorListener(private val callback: JsonFailureCallback) : j.a_2 {
    override fun a(error: h) {
        // The failure reaches onFailure2 untouched; no logging on this path.
        callback.onFailure2(error)
    }
}
