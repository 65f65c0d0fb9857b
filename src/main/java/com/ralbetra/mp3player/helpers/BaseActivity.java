/*
 * Subclasses call initBase once their layout is set; it stores the activity in a field and
 * registers it with MyApplication. Every screen built on this class also reports resume and pause
 * to Analytics.
 */
package com.ralbetra.mp3player.helpers;

import android.app.Activity;

import com.ralbetra.mp3player.musicplayer.MusicPlayer.MyApplication;
import com.ralbetra.mp3player.musicplayer.analytics.Analytics;

/**
 * Base of the app's screens: registers the screen with MyApplication, so exitApp can finish it,
 * and reports resume and pause to analytics.
 */
public class BaseActivity extends Activity {
    protected Activity activity;

    /**
     * Called by subclasses after setContentView.
     */
    protected void initBase() {
        activity = this;
        MyApplication.getInstance().registerActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.onResume(this);
    }

    @Override
    protected void onPause() {
        // Analytics hears of the pause before the superclass handles it, the mirror of onResume,
        // which reports after.
        Analytics.onPause(this);
        super.onPause();
    }
}
