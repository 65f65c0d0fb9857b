/*
 * Callback interface taking an existence flag and an item count.
 */
package com.ralbetra.mp3player.musicplayer.mobcells;

interface RefreshListener {
    void update(boolean exist, int count);
}
