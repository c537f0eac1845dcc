// Stand-in for OneSignal's entry class (com.onesignal.OneSignal): the start-up builder chain
// (startInit ... init), the in-focus display option, the opened/received handler interfaces and
// sendTags. OneSignal is not served here and no push service can be reached: the settings, the
// handlers and the tags are kept in memory, nothing is sent.
package com.onesignal;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public final class OneSignal {

    /** How a notification is shown while the app is in front. */
    public enum OSInFocusDisplayOption {
        None
    }

    /** Called when the user opens a notification. */
    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    /** Called when a notification arrives. */
    public interface NotificationReceivedHandler {
        void notificationReceived(OSNotification notification);
    }

    /** The start-up settings; init() ends the chain and keeps them. */
    public static final class Builder {
        private final Context context;
        private boolean a;
        private boolean b;
        private OSInFocusDisplayOption displayOption;
        private NotificationOpenedHandler openedHandler;
        private NotificationReceivedHandler receivedHandler;

        private Builder(Context context) {
            this.context = context;
        }

        /** First on/off setting (which one the call does not tell). */
        public Builder a(boolean value) {
            a = value;
            return this;
        }

        /** Second on/off setting (which one the call does not tell). */
        public Builder b(boolean value) {
            b = value;
            return this;
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            displayOption = option;
            return this;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            openedHandler = handler;
            return this;
        }

        public Builder setNotificationReceivedHandler(NotificationReceivedHandler handler) {
            receivedHandler = handler;
            return this;
        }

        public void init() {
            settings = this;
        }
    }

    private static Builder settings;
    private static final JSONObject tags = new JSONObject();

    private OneSignal() {
    }

    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    /** The tags are merged into the ones kept in memory. */
    public static void sendTags(JSONObject newTags) {
        synchronized (tags) {
            Iterator<String> keys = newTags.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                try {
                    tags.put(key, newTags.get(key));
                } catch (JSONException e) {
                    throw new IllegalArgumentException(e);
                }
            }
        }
    }
}
