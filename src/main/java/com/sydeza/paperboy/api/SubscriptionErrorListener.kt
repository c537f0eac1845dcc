package com.sydeza.paperboy.api

import com.a.a.b.h
import com.a.a.j
import com.sydeza.paperboy.callbacks.JsonFailureCallback

class SubscriptionErrorListener(private val callback: JsonFailureCallback) : j.a_2 {
    override fun a(error: h) {
        // Forwards the failure unchanged to onFailure2; nothing else happens here.
        callback.onFailure2(error)
    }
}
