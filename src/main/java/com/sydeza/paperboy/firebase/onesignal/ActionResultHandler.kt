package com.sydeza.paperboy.firebase.onesignal

import com.onesignal.ad
import com.onesignal.al

/**
 * The ActionResultHandler is called when the user taps on a notification.
 * It only reads the type of the tapped action and does nothing further.
 */
class ActionResultHandler : al.j {
    override fun a(result: ad) {
        val actionType = result.b.a
    }
}
