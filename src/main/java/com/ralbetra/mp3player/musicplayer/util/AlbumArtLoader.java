/*
 * Gives an album picture as a Bitmap, read from the per-album file the scan stores, and lets the
 * caller choose between the bundled default image and an exception. Because it finds the file
 * through MediaScanner.getAlbumArtFile, it only sees art a scan has written, and nothing after
 * clearCache.
 */
package com.ralbetra.mp3player.musicplayer.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ralbetra.mp3player.R;
import com.ralbetra.mp3player.musicplayer.data.MediaScanner;

import java.io.File;
import java.io.FileNotFoundException;

public class AlbumArtLoader {

    /**
     * The album's art file kept by the scan. Without one (or when it cannot be decoded) it gives
     * the default album image when allowDefault, else throws FileNotFoundException. Art is kept
     * per album, so songId does not change the result.
     */
    public static Bitmap loadAlbumArt(Context context, int songId, int albumId, boolean allowDefault) throws FileNotFoundException {
        File file = MediaScanner.getAlbumArtFile(context, albumId);
        // decodeFile returns null for a file it cannot decode, so a damaged file is treated the
        // same as a missing one.
        Bitmap bitmap = file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
        if (bitmap != null) {
            return bitmap;
        }
        if (allowDefault) {
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.album_default);
        }
        // The message carries both ids, so the failing song can be identified from a log.
        throw new FileNotFoundException("No album art for song " + songId + ", album " + albumId);
    }
}
