// Stand-in for the Google Analytics SDK (com.google.android.gms:play-services-analytics), which no
// public repository serves. Only what MyApplication calls; it sends nothing.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        // The tracking ID is ignored in this stub; the SDK builds a tracker bound to it.
        return new Tracker();
    }
}
