/*
 * Writes one scan's figures into a private preferences file, one setter per figure. Each setter
 * stands alone, so callers may set any subset in any order. apply writes to disk in the
 * background, so a setter returns before the value is on disk, but later reads through the same
 * preferences see it at once.
 */
package com.ralbetra.mp3player.musicplayer.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The last scan's figures, kept in the "scan_stats" preferences.
 */
public class ScanStats {
    private final SharedPreferences preferences;

    public ScanStats(Context context) {
        preferences = context.getSharedPreferences("scan_stats", Context.MODE_PRIVATE);
    }

    public void setScannedCount(int count) {
        preferences.edit().putInt("scanned_count", count).apply();
    }

    public void setSongCount(int count) {
        preferences.edit().putInt("song_count", count).apply();
    }

    public void setFolderSongCount(int count) {
        preferences.edit().putInt("folder_song_count", count).apply();
    }

    public void setPlaylistCount(int count) {
        preferences.edit().putInt("playlist_count", count).apply();
    }

    public void setAlbumCount(int count) {
        preferences.edit().putInt("album_count", count).apply();
    }

    public void setTopArtist(String artist) {
        preferences.edit().putString("top_artist", artist).apply();
    }

    public void setTopAlbum(String album) {
        preferences.edit().putString("top_album", album).apply();
    }
}
