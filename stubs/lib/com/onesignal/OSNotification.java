// Stand-in for OneSignal's received notification (com.onesignal.OSNotification), handed to
// OneSignal.NotificationReceivedHandler handlers, which read nothing of it. OneSignal is not served here.
package com.onesignal;

public final class OSNotification {
}
