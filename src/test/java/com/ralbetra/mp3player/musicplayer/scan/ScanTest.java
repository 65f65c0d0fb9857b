/*
 * Checks the music scan end to end under Robolectric. Files are written under the emulated
 * external storage root, with tags registered for them in ShadowMediaMetadataRetriever. Then
 * WelcomeActivity, ScanMusicActivity or ScanEngine runs the scan. Results are read back from
 * MusicDatabase, the scan_stats preferences and the screen's views. Because the scan runs on its
 * own thread, waitFor alternates sleeping and idling the main looper until the wanted state
 * appears.
 */
package com.ralbetra.mp3player.musicplayer.scan;

import static android.media.MediaMetadataRetriever.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.ralbetra.mp3player.R;
import com.ralbetra.mp3player.musicplayer.MusicPlayer.MainActivity;
import com.ralbetra.mp3player.musicplayer.MusicPlayer.MyApplication;
import com.ralbetra.mp3player.musicplayer.MusicPlayer.ScanMusicActivity;
import com.ralbetra.mp3player.musicplayer.MusicPlayer.WelcomeActivity;
import com.ralbetra.mp3player.musicplayer.data.MediaScanner;
import com.ralbetra.mp3player.musicplayer.data.MusicDatabase;
import com.ralbetra.mp3player.musicplayer.e.Music;
import com.ralbetra.mp3player.musicplayer.util.ScanPaths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {
    private Application app;
    private File root;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Each test has its own storage dir; the static path was read once per class loader.
        ScanPaths.rootPath = Environment.getExternalStorageDirectory().getPath() + "/";
        root = new File(ScanPaths.rootPath);
        // The root may not exist yet, and audio writes every test file beneath it.
        root.mkdirs();
    }

    @After
    public void tearDown() {
        // MyApplication's static timers outlive the test, so they are stopped here before the next
        // one starts.
        MyApplication.progressTimer.cancel();
        MyApplication.startTimer.cancel();
    }

    /**
     * Writes a 3-byte file at path under the root. A non-null title registers title, artist, album
     * and a 61000 ms duration for that path, which is what the scanner reads back. A null title
     * leaves the file untagged.
     */
    private File audio(String path, String title, String artist, String album) throws Exception {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[]{1, 2, 3});
        out.close();
        if (title != null) {
            DataSource source = DataSource.toDataSource(file.getPath());
            ShadowMediaMetadataRetriever.addMetadata(source, METADATA_KEY_TITLE, title);
            ShadowMediaMetadataRetriever.addMetadata(source, METADATA_KEY_ARTIST, artist);
            ShadowMediaMetadataRetriever.addMetadata(source, METADATA_KEY_ALBUM, album);
            ShadowMediaMetadataRetriever.addMetadata(source, METADATA_KEY_DURATION, "61000");
        }
        return file;
    }

    private void makeLibrary() throws Exception {
        // Two tagged songs and one text file. Getting 2 songs back shows that the nested folder
        // and the upper-case .MP3 extension are found and the .txt file is skipped.
        audio("one.mp3", "Alpha", "Band", "First");
        audio("Music/sub/two.MP3", "Beta", "Band", "Second");
        audio("notes.txt", null, null, null);
    }

    private void grantStorage() {
        // Grants both storage permissions on the shadow application, so the welcome screen does
        // not stop to ask for them.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Runs the main looper until the scan thread has brought the screen to the state asked. */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Up to 400 rounds of 25 ms, about 10 s. The sleep gives the scan thread time, and the
        // idle runs whatever it posted to the main thread. The final assert fails the test if the
        // state never came.
        for (int i = 0; i < 400 && !done.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    @Test
    public void firstUseScansStorageThenOpensMainActivity() throws Exception {
        makeLibrary();
        // A leftover album art file that the first scan is expected to delete.
        File staleArt = MediaScanner.getAlbumArtFile(app, 5);
        staleArt.getParentFile().mkdirs();
        staleArt.createNewFile();
        grantStorage();
        final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The welcome screen scans and then finishes itself, so finishing marks the end of the
        // scan.
        waitFor(welcome::isFinishing);

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        ArrayList<Music> songs = new MusicDatabase(app).getAllSongs();
        assertEquals(2, songs.size());
        // The database is expected to return Alpha first, so Beta is at index 1.
        Music beta = songs.get(1);
        assertEquals("Beta", beta.getTitle());
        // The folder path is the file's parent directory, with no trailing separator.
        assertEquals(new File(root, "Music/sub").getPath(), beta.getFolderPath());
        assertEquals(61000, beta.getDuration());
        // Duration comes from the registered 61000 tag and size from the 3 bytes written.
        assertEquals(3, beta.getSize());
        assertFalse(staleArt.exists());
        // Both songs have artist Band, so it is the top artist.
        assertEquals("Band", app.getSharedPreferences("scan_stats", 0).getString("top_artist", null));

        // A later launch goes straight to MainActivity without scanning.
        Activity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The second welcome screen finishes as soon as it has started MainActivity.
        assertTrue(again.isFinishing());
    }

    @Test
    public void rescanReplacesOldResultsCountsAndTurnsButtonToFinish() throws Exception {
        makeLibrary();
        MusicDatabase database = new MusicDatabase(app);
        ArrayList<Music> old = new ArrayList<Music>();
        // A row for a file that is not on storage; the rescan is expected to drop it.
        old.add(new Music(9, "Gone", "/gone.mp3", 1, 1, "Old", 1, "Old", "/"));
        database.addSongs(old);

        final ScanMusicActivity screen = Robolectric.buildActivity(ScanMusicActivity.class).setup().get();
        final Button button = screen.findViewById(R.id.btn_scan);
        final TextView count = screen.findViewById(R.id.tv_scan_count);
        // This shows 2, not the one row in the database, which matches the two audio files on
        // storage.
        assertEquals("2Songs", ((TextView) screen.findViewById(R.id.tv_scan_total)).getText().toString());

        button.performClick();
        // The button stays disabled while the scan runs.
        assertFalse(button.isEnabled());
        // The count text follows the 100 ms progress timer, which may tick after the scan ends.
        waitFor(() -> button.isEnabled() && "Scanned 2 Songs".equals(count.getText().toString()));
        assertEquals(screen.getString(R.string.finish_scan), button.getText().toString());
        ArrayList<Music> songs = database.getAllSongs();
        assertEquals(2, songs.size());
        // Only the two scanned songs remain; the Gone row is gone.
        assertEquals("Alpha", songs.get(0).getTitle());

        // After the scan the same button finishes the screen.
        button.performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void deniedPermissionShowsToastOpensMainAndAsksAgainNextLaunch() throws Exception {
        makeLibrary();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // With no permission granted, the welcome screen asks for it; only the request code is
        // checked.
        assertEquals(106, shadowOf(welcome).getLastRequestedPermission().requestCode);
        shadowOf(app).getNextStartedActivity(); // the permission request itself
        // The user's refusal is fed straight into the activity.
        welcome.onRequestPermissionsResult(106, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        // The sleep gives work posted from another thread time to land, and the idle then runs it.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("The app was not allowed to write"));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        // No scan ran, so the database is still empty.
        assertTrue(new MusicDatabase(app).getAllSongs().isEmpty());
        // The first scan never ran, so the next launch asks for the permission again.
        WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(106, shadowOf(again).getLastRequestedPermission().requestCode);
    }

    @Test
    public void emptyStorageRootScansToFinish() throws Exception {
        grantStorage();
        final ScanMusicActivity screen = Robolectric.buildActivity(ScanMusicActivity.class).setup().get();
        final Button button = screen.findViewById(R.id.btn_scan);
        // Nothing is on storage, so the total before scanning is 0.
        assertEquals("0Songs", ((TextView) screen.findViewById(R.id.tv_scan_total)).getText().toString());

        button.performClick();
        final TextView count = screen.findViewById(R.id.tv_scan_count);
        waitFor(() -> button.isEnabled() && "Scanned 0 Songs".equals(count.getText().toString()));
        assertEquals(screen.getString(R.string.finish_scan), button.getText().toString());
        assertTrue(new MusicDatabase(app).getAllSongs().isEmpty());
        // With no songs, top_album is stored as an empty string; if it were never written, the
        // null default would come back instead.
        assertEquals("", app.getSharedPreferences("scan_stats", 0).getString("top_album", null));
    }

    @Test
    public void taglessFileFallsBackToFileName() throws Exception {
        audio("Music/My Song.ogg", null, null, null);
        audio("Music/cover.jpg", null, null, null);
        // The engine is used without a screen. The scanner must be set before scanFiles, and the
        // total is counted from storage before scanning.
        ScanEngine engine = new ScanEngine(app);
        engine.setScanner(new MediaScanner(app));
        // Only the .ogg file counts; the .jpg is not taken as audio.
        assertEquals(1, engine.getTotalCount());
        engine.scanFiles();

        assertEquals(1, engine.getScannedCount());
        Music song = engine.getScannedSongs().get(0);
        // With no tags, the title is the file name without its extension, artist and album become
        // Unknown, and duration is 0.
        assertEquals("My Song", song.getTitle());
        assertEquals("Unknown", song.getArtist());
        assertEquals("Unknown", song.getAlbum());
        assertEquals(0, song.getDuration());
    }
}
