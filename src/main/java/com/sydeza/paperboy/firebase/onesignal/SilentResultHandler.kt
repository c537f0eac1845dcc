package com.sydeza.paperboy.firebase.onesignal

import com.onesignal.aa
import com.onesignal.al

/**
 * The SilentResultHandler is called when a notification is received; it does nothing.
 */
class SilentResultHandler : al.k {
    /**
     * result may be null; the empty body never reads it.
     */
    override fun a(result: aa?) {
    }
}
