/*
 * Static facade that forwards activity resume and pause calls to one shared SessionTracker.
 */
package com.ralbetra.mp3player.musicplayer.analytics;

import android.content.Context;

import com.ralbetra.mp3player.musicplayer.analytics.config.OnlineConfig;

public class Analytics {

	/**
	 * Built when the class loads, which starts the tracker's handler thread and installs its crash
	 * handler.
	 */
	private final static SessionTracker agent = new SessionTracker();

	private static final OnlineConfig config = new OnlineConfig();

	public static void onResume(Context context) {
		agent.onResume(context);
	}

	public static void onPause(Context context) {
		agent.onPause(context);
	}
}
