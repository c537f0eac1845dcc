// Stand-in for OneSignal's received notification (obfuscated com.onesignal.aa), handed to al.k
// handlers, which read nothing of it. OneSignal is not served here.
package com.onesignal;

public final class aa {
}
