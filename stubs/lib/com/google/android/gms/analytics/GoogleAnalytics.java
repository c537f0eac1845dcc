// Stand-in for Google Analytics' entry class (com.google.android.gms.analytics.GoogleAnalytics:
// getInstance, newTracker, setDryRun). play-services-analytics is not served here and nothing
// reaches the network: trackers keep their values in memory.
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private boolean dryRun;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** configResId: the tracker's settings file (an xml resource); this stand-in reads none. */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }

    public void setDryRun(boolean dryRun) {
        this.dryRun = dryRun;
    }
}
