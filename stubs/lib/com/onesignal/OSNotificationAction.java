// Stand-in for OneSignal's notification action (com.onesignal.OSNotificationAction): the action the
// user took on the notification, type its type. OneSignal is not served here.
package com.onesignal;

/** The action the user took on the notification. */
public final class OSNotificationAction {
    public final String type;

    public OSNotificationAction(String type) {
        this.type = type;
    }
}
