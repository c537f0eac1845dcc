package com.sydeza.paperboy.api

import com.a.a.b.h
import com.a.a.j
import com.sydeza.paperboy.callbacks.JsonFailureCallback

class NewsPapersPagedErrorListener(private val callback: JsonFailureCallback) : j.a_2 {
    override fun a(error: h) {
        // Passes the failure unchanged to onFailure2, without logging it.
        callback.onFailure2(error)
    }
}
