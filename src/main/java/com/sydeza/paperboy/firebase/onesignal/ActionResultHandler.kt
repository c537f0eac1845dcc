package com.sydeza.paperboy.firebase.onesignal

import com.onesignal.OSNotificationOpenResult
import com.onesignal.OneSignal

/**
 * The ActionResultHandler is called when the user taps on a notification.
 * It only reads the type of the tapped action and does nothing further.
 */
class ActionResultHandler : OneSignal.NotificationOpenedHandler {
    override fun notificationOpened(result: OSNotificationOpenResult) {
        val actionType = result.action.type
    }
}
