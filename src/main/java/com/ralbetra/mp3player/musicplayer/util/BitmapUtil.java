/*
 * Decodes image files into Bitmaps scaled down for display. It measures the image first, then
 * decodes once at the chosen sample size.
 */
package com.ralbetra.mp3player.musicplayer.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class BitmapUtil {

    /**
     * Decodes the file scaled down by a power of two so that it stays at least width x height, or
     * returns null when path is null or names no file.
     */
    public static Bitmap loadThumbnail(String path, int width, int height) {
        if (path == null || !new File(path).exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
        // allocated. If the file cannot be read, the bounds stay negative, the loop never runs and
        // the sample size stays 1.
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Doubles the sample size while the next halving still covers the target. For a 1000x800
        // image and a 200x200 target: size 2 gives 500x400, size 4 gives 250x200, and size 8 would
        // give 125, so the result is 4 and about 250x200.
        while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
