package com.sydeza.paperboy.api

import com.a.a.b.h
import com.a.a.j
import com.sydeza.paperboy.callbacks.JsonMixedCallback

class AdErrorListener(private val callback: JsonMixedCallback?) : j.a_2 {
    override fun a(error: h) {
        // A null callback drops the failure silently; JsonMixedCallback takes onFailure, not
        // onFailure2.
        callback?.onFailure(error)
    }
}
