/*
 * Marker interface with no methods, used as the type of OnlineConfig's report policy.
 */
package com.ralbetra.mp3player.musicplayer.analytics.config;

public abstract interface ReportPolicy {
}
