package com.sydeza.paperboy.utils;

import android.content.Context;
import android.util.Log;

/**
 * The app's shared helpers. A Java class, so that callers may use both isNetworkConnected() and
 * the property form isNetworkConnected.
 */
public class AppUtils {

    private final Context context;

    public AppUtils() {
        this(null);
    }

    public AppUtils(Context context) {
        this.context = context;
    }

    public void logDebug(String tag, String message) {
        Log.d(tag, message);
    }
}
