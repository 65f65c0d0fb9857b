// Stand-in for the Google Analytics SDK's Tracker, which no public repository serves. MyApplication
// calls the SDK's obfuscated switches a/b/c; the stand-in takes them and sends nothing.
package com.google.android.gms.analytics;

/**
 * Unlike the SDK's tracker, this one sends nothing.
 */
public class Tracker {
    Tracker() {
    }

    public void a(boolean enabled) {
    }

    public void b(boolean enabled) {
    }

    public void c(boolean enabled) {
    }
}
