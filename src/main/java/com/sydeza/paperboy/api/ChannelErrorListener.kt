package com.sydeza.paperboy.api

import com.a.a.b.h
import com.a.a.j
import com.sydeza.paperboy.callbacks.JsonPageCallback

/**
 * Calls JsonPageCallback.onFailure, not onFailure2 as the JsonFailureCallback listeners do.
 */
class ChannelErrorListener(private val callback: JsonPageCallback) : j.a_2 {
    override fun a(error: h) {
        callback.onFailure(error)
    }
}
