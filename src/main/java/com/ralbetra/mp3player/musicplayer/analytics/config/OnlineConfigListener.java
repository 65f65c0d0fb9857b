/*
 * Marker interface with no methods; BaseAnalytics implements it.
 */
package com.ralbetra.mp3player.musicplayer.analytics.config;

public abstract interface OnlineConfigListener
{
}
