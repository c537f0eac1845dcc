// Stand-in for OneSignal's notification payload (com.onesignal.OSNotificationPayload): title, body
// and the additional data. OneSignal is not served here; the run builds it.
package com.onesignal;

import org.json.JSONObject;

/** The notification's payload. */
public final class OSNotificationPayload {
    public final String title;
    public final String body;
    public final JSONObject additionalData;

    public OSNotificationPayload(String title, String body, JSONObject additionalData) {
        this.title = title;
        this.body = body;
        this.additionalData = additionalData;
    }
}
