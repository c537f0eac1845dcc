package com.sydeza.paperboy.api

import com.a.a.b.h
import com.a.a.j
import com.sydeza.paperboy.callbacks.JsonFailureCallback

/**
 * Passes every channel-id failure to onFailure2 unchanged, without the caller's code.
 */
class ChannelIdErrorListener(private val callback: JsonFailureCallback) : j.a_2 {
    override fun a(error: h) {
        callback.onFailure2(error)
    }
}
