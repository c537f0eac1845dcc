package com.sydeza.paperboy.api

import com.a.a.b.h
import com.a.a.j
import com.sydeza.paperboy.callbacks.JsonFailureCallback

class UserInfoErrorListener(private val callback: JsonFailureCallback) : j.a_2 {
    override fun a(error: h) {
        // Hands the failure to onFailure2 as is; no other handling happens here.
        callback.onFailure2(error)
    }
}
