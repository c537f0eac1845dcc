// Stand-in for OneSignal's opened-notification result (com.onesignal.OSNotificationOpenResult),
// handed to OneSignal.NotificationOpenedHandler handlers: action is the action taken
// (OSNotificationAction). OneSignal is not served here.
package com.onesignal;

public final class OSNotificationOpenResult {

    public final OSNotificationAction action;

    public OSNotificationOpenResult(OSNotificationAction action) {
        this.action = action;
    }
}
