package com.sydeza.paperboy.api

import com.a.a.b.h
import com.a.a.j
import com.sydeza.paperboy.callbacks.JsonCallback

class StringErrorListener(private val callback: JsonCallback) : j.a_2 {
    override fun a(error: h) {
        // onFailure gets no tag, so failures can't be matched back by tag.
        callback.onFailure(error)
    }
}
