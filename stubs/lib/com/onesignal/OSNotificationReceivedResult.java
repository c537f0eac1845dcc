// Stand-in for OneSignal's received-notification result (com.onesignal.OSNotificationReceivedResult)
// handed to the extender service: payload is its payload (OSNotificationPayload). OneSignal is not
// served here; the run builds it.
package com.onesignal;

public final class OSNotificationReceivedResult {

    public final OSNotificationPayload payload;

    public OSNotificationReceivedResult(OSNotificationPayload payload) {
        this.payload = payload;
    }
}
