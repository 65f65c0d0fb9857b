/*
 * Empty interface; MobCellView stores one through setUpdateViewsListener.
 */
package com.ralbetra.mp3player.musicplayer.mobcells;

public abstract interface UpdateViewsListener
{
}
