// Stand-in for OneSignal's entry class (obfuscated com.onesignal.al): the start-up builder chain,
// the in-focus display option, the opened/received handler interfaces and sendTags. OneSignal is
// not served here and no push service can be reached: the settings, the handlers and the tags are
// kept in memory, nothing is sent.
package com.onesignal;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public final class al {

    /** How a notification is shown while the app is in front. */
    public enum l {
        None
    }

    /** Called when the user opens a notification. */
    public interface j {
        void a(ad result);
    }

    /** Called when a notification arrives. */
    public interface k {
        void a(aa result);
    }

    /** The start-up settings; a() ends the chain and keeps them. */
    public static final class Builder {
        private final Context context;
        private boolean a;
        private boolean b;
        private l displayOption;
        private j openedHandler;
        private k receivedHandler;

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

        public Builder a(l option) {
            displayOption = option;
            return this;
        }

        public Builder a(j handler) {
            openedHandler = handler;
            return this;
        }

        public Builder a(k handler) {
            receivedHandler = handler;
            return this;
        }

        public void a() {
            settings = this;
        }
    }

    private static Builder settings;
    private static final JSONObject tags = new JSONObject();

    private al() {
    }

    public static Builder b(Context context) {
        return new Builder(context);
    }

    /** sendTags: the tags are merged into the ones kept in memory. */
    public static void a(JSONObject newTags) {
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
