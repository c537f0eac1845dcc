// Stand-in for Google Analytics' Tracker (com.google.android.gms.analytics.Tracker: set,
// enableAdvertisingIdCollection, send). play-services-analytics is not served here: the values
// set are kept in memory and a sent hit goes nowhere.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public final class Tracker {

    private final Map<String, String> values = new HashMap<>();
    private boolean advertisingIdCollection;

    Tracker() {
    }

    public void set(String key, String value) {
        values.put(key, value);
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
        advertisingIdCollection = enabled;
    }

    /** No network here: the hit is dropped. */
    public void send(Map<String, String> hit) {
    }
}
