// Stand-in for the Facebook SDK's start-up call (com.facebook.FacebookSdk.sdkInitialize(Context), the
// SDK initialisation), which is not served here. There is no SDK to set up and nothing reaches the
// network: the call only lets AppController start.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
    }
}
