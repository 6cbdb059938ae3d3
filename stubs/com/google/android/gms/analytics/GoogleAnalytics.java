// Stand-in for Google Analytics' entry point (com.google.android.gms.analytics.GoogleAnalytics):
// hands out trackers that write their hits to the log.
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    /** The app-wide instance. */
    public static synchronized GoogleAnalytics getInstance(Context context) {
        // The context is ignored here; the library sets its instance up from it.
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** A new tracker that sends its hits to the given tracking id. */
    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
