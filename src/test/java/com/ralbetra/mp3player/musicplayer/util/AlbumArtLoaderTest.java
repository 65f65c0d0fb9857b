/*
 * Tests album art and thumbnail loading against PNG files written to disk. Album art is read from
 * the file MediaScanner.getAlbumArtFile gives for album 7. With no such file, the loader returns a
 * default when asked for one and throws FileNotFoundException otherwise. A thumbnail comes back
 * reduced for a large file and null for a null or missing path.
 */
package com.ralbetra.mp3player.musicplayer.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.Context;
import android.graphics.Bitmap;

import com.ralbetra.mp3player.musicplayer.MusicPlayer.MyApplication;
import com.ralbetra.mp3player.musicplayer.data.MediaScanner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AlbumArtLoaderTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void stopTimers() {
        // MyApplication's static timers are stopped so they do not run on into later tests.
        MyApplication.progressTimer.cancel();
        MyApplication.startTimer.cancel();
    }

    private static void writePng(File file, int width, int height) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank bitmap of the given size saved as PNG; PNG is lossless, so the quality of
            // 100 has no effect.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void albumArtIsTheScannedFileElseDefaultElseException() throws Exception {
        try {
            AlbumArtLoader.loadAlbumArt(app, 1, 7, false);
            fail("no art file and no default");
        } catch (FileNotFoundException expected) {
        }
        assertNotNull(AlbumArtLoader.loadAlbumArt(app, 1, 7, true));
        writePng(MediaScanner.getAlbumArtFile(app, 7), 40, 30);
        // A width of 40 shows the written file was read back at its full size.
        assertEquals(40, AlbumArtLoader.loadAlbumArt(app, 1, 7, false).getWidth());
    }

    @Test
    public void thumbnailIsScaledDownOrNullWithoutFile() throws Exception {
        File file = new File(app.getCacheDir(), "cover.png");
        assertNull(BitmapUtil.loadThumbnail(null, 150, 150));
        assertNull(BitmapUtil.loadThumbnail(file.getPath(), 150, 150));
        writePng(file, 400, 400);
        // A 400-wide image asked for at 150 comes back 200 wide: it is cut by a whole factor of 2,
        // not scaled to the exact request.
        assertEquals(200, BitmapUtil.loadThumbnail(file.getPath(), 150, 150).getWidth());
    }
}
