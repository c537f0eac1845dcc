package com.sydeza.paperboy.api

import com.a.a.b.h
import com.a.a.j
import com.sydeza.paperboy.callbacks.JsonFailureCallback

class SubscriptionCompleteErrorListener(private val callback: JsonFailureCallback) : j.a_2 {
    override fun a(error: h) {
        // The failure goes unchanged to onFailure2, with no logging or retry here.
        callback.onFailure2(error)
    }
}
