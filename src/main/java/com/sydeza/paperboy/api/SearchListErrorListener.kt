package com.sydeza.paperboy.api

import com.a.a.b.h
import com.a.a.j
import com.sydeza.paperboy.callbacks.JsonFailureCallback

class SearchListErrorListener(private val callback: JsonFailureCallback?) : j.a_2 {
    override fun a(error: h) {
        // With a null callback the failure is dropped without any trace.
        if (callback != null) {
            callback.onFailure2(error)
        }
    }
}
