// Stand-in for OneSignal's received-notification result (obfuscated com.onesignal.af) handed to the
// extender service: c is its payload, with d the title, e the body and f the additional data.
// OneSignal is not served here; the run builds it.
package com.onesignal;

import org.json.JSONObject;

public final class af {

    public final Payload c;

    public af(Payload c) {
        this.c = c;
    }

    /** The notification's payload. */
    public static final class Payload {
        public final String d;
        public final String e;
        public final JSONObject f;

        public Payload(String d, String e, JSONObject f) {
            this.d = d;
            this.e = e;
            this.f = f;
        }
    }
}
