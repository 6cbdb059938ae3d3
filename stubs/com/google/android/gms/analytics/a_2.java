// Stand-in for Google Analytics' entry point (com.google.android.gms.analytics, under the
// obfuscated name the app's GaTracker uses): hands out trackers that write their hits to the log.
package com.google.android.gms.analytics;

import android.content.Context;

public final class a_2 {

    private static a_2 instance;

    private a_2() {
    }

    /** The app-wide instance. */
    public static synchronized a_2 a(Context context) {
        if (instance == null) {
            instance = new a_2();
        }
        return instance;
    }

    /** A new tracker that sends its hits to the given tracking id. */
    public f_2 b(String trackingId) {
        return new f_2(trackingId);
    }
}
