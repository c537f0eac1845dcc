// Stand-in for OneSignal's opened-notification result (obfuscated com.onesignal.ad), handed to
// al.j handlers: b is the action taken, and its a the action's type. OneSignal is not served here.
package com.onesignal;

public final class ad {

    public final Action b;

    public ad(Action b) {
        this.b = b;
    }

    /** The action the user took on the notification. */
    public static final class Action {
        public final String a;

        public Action(String a) {
            this.a = a;
        }
    }
}
