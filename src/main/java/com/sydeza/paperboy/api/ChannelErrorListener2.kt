package com.sydeza.paperboy.api

import com.a.a.b.h
import com.a.a.j
import com.sydeza.paperboy.callbacks.JsonDetailCallback

/**
 * Failures reach onFailure2 without the key that the response listener carries.
 */
class ChannelErrorListener2(private val callback: JsonDetailCallback) : j.a_2 {
    override fun a(error: h) {
        callback.onFailure2(error)
    }
}
