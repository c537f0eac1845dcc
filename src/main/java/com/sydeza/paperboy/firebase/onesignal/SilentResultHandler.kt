package com.sydeza.paperboy.firebase.onesignal

import com.onesignal.OSNotification
import com.onesignal.OneSignal

/**
 * The SilentResultHandler is called when a notification is received; it does nothing.
 */
class SilentResultHandler : OneSignal.NotificationReceivedHandler {
    /**
     * notification may be null; the empty body never reads it.
     */
    override fun notificationReceived(notification: OSNotification?) {
    }
}
