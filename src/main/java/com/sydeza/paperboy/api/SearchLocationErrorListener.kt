package com.sydeza.paperboy.api

import com.a.a.b.h
import com.a.a.j
import com.sydeza.paperboy.callbacks.JsonFailureCallback

class SearchLocationErrorListener(private val callback: JsonFailureCallback) : j.a_2 {
    override fun a(error: h) {
        // Hands the failure unchanged to onFailure2; no logging here.
        callback.onFailure2(error)
    }
}
