// Stand-in for Google Analytics' Tracker (com.google.android.gms.analytics.Tracker: set,
// setScreenName, enableAdvertisingIdCollection, send). play-services-analytics is not served here:
// the values set and the hits sent are kept in memory, and nothing leaves the device.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Tracker {

    private final Map<String, String> values = new HashMap<>();
    private boolean advertisingIdCollection;
    /** The hits sent, each with the values set when it was sent. */
    public final List<Map<String, String>> sent = new ArrayList<>();

    Tracker() {
    }

    public void set(String key, String value) {
        values.put(key, value);
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
        advertisingIdCollection = enabled;
    }

    public void setScreenName(String screenName) {
        values.put("&cd", screenName);
    }

    /** No network here: the hit is kept. */
    public void send(Map<String, String> hit) {
        Map<String, String> kept = new HashMap<>(values);
        kept.putAll(hit);
        sent.add(kept);
    }
}
