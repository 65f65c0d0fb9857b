/*
 * Tests MusicPlayService the way the app drives it. The playlist, current index and current song
 * are static MyApplication fields that the test sets before the service is created. The service is
 * then controlled through broadcasts named ACTION plus a suffix, and the main looper is idled
 * after each one. Each song path is registered with ShadowMediaPlayer as 60000 ms long, so
 * playback starts and a song's end can be reached by moving the clock. Results are read from the
 * shared static MediaPlayer's shadow, the app's broadcast log, notification 1 and PlaybackStore.
 */
package com.ralbetra.mp3player.musicplayer.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.android.internal.appwidget.IAppWidgetService;
import com.ralbetra.mp3player.R;
import com.ralbetra.mp3player.musicplayer.MusicPlayer.MyApplication;
import com.ralbetra.mp3player.musicplayer.Widget.WidgetMedium;
import com.ralbetra.mp3player.musicplayer.Widget.WidgetSmall;
import com.ralbetra.mp3player.musicplayer.data.MediaScanner;
import com.ralbetra.mp3player.musicplayer.e.Music;
import com.ralbetra.mp3player.musicplayer.util.PlaybackStore;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayServiceTest {
    /**
     * Prefix for every control and status broadcast; the suffix names the action.
     */
    private static final String ACTION = "com.mp3musicdownloaderpro.mp3download.musicplayer.action.";
    private Application app;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        // Timers are cancelled before each test as well as after it, so their ticks do not
        // interleave with the broadcasts under test.
        stopTimers();
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Statics outlive a test; the app restored nothing from the fresh preferences.
        MyApplication.playlist = new ArrayList<>();
        MyApplication.currentSong = null;
        MyApplication.playbackPosition = 0;
    }

    @After
    public void stopTimers() {
        if (MyApplication.progressTimer != null) {
            MyApplication.progressTimer.cancel();
            MyApplication.startTimer.cancel();
        }
    }

    private Music song(int id, String title) {
        String path = "/music/" + title + ".mp3";
        // Gives the path a 60000 ms duration and no preparation delay, so the player can prepare
        // and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(60000, 0));
        return new Music(id, title, path, 1000, 60000, "Album " + title, id, "Artist " + title, "/music");
    }

    /** The playlist at its first song, as the app holds it, and a created service. */
    private ServiceController<MusicPlayService> start(Music... songs) {
        MyApplication.playlist = new ArrayList<>(Arrays.asList(songs));
        MyApplication.currentIndex = 0;
        MyApplication.currentSong = songs[0];
        // Only onCreate runs; the tests then drive the created service through broadcasts alone.
        return Robolectric.buildService(MusicPlayService.class).create();
    }

    private void send(String action) {
        app.sendBroadcast(new Intent(ACTION + action));
        // Idling delivers the broadcast to registered receivers and runs what they post.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertPlaying(Music song) {
        assertTrue(MyApplication.mediaPlayer.isPlaying());
        assertEquals(song, MyApplication.currentSong);
        assertEquals(DataSource.toDataSource(song.getFilePath()), shadowOf(MyApplication.mediaPlayer).getDataSource());
    }

    /**
     * Filters every broadcast the app sent, including the test's own control broadcasts, by full
     * action name.
     */
    private List<Intent> sent(String action) {
        List<Intent> found = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ((ACTION + action).equals(intent.getAction())) {
                found.add(intent);
            }
        }
        return found;
    }

    @Test
    public void playBroadcastStartsCurrentSongThenToggles() {
        Music first = song(1, "First");
        start(first, song(2, "Second"));
        send("PLAY");
        assertPlaying(first);
        // The first PLAY loads the current song, so one status change, one song change and
        // notification 1 are expected.
        assertEquals(1, sent("STATUS_CHANGED").size());
        assertEquals(1, sent("MUSIC_CHANGED").size());
        assertNotNull(shadowOf(notifications).getNotification(1));

        send("WIDGET_PLAY");
        assertFalse(MyApplication.mediaPlayer.isPlaying());
        assertEquals(2, sent("STATUS_CHANGED").size());
        send("PLAY");
        assertPlaying(first);
        // WIDGET_PLAY pauses and PLAY resumes the same song, so MUSIC_CHANGED stays at 1 while
        // STATUS_CHANGED reaches 2.
        assertEquals(1, sent("MUSIC_CHANGED").size());
    }

    @Test
    public void previousAtFirstWrapsToLastAndNextAtLastToFirst() throws Exception {
        Music first = song(1, "First");
        Music last = song(3, "Last");
        start(first, song(2, "Second"), last);
        File art = MediaScanner.getAlbumArtFile(app, last.getAlbumId());
        art.getParentFile().mkdirs();
        // An art file exists only for Last's album, which lets the two ALBUM_PIC_CHANGED
        // broadcasts be told apart.
        art.createNewFile();

        send("PREVIOUS");
        assertPlaying(last);
        // PREVIOUS at index 0 of three songs wraps to index 2.
        assertEquals(2, MyApplication.currentIndex);
        assertEquals(art.getPath(), sent("ALBUM_PIC_CHANGED").get(0).getStringExtra("album_pic_path"));

        send("WIDGET_NEXT");
        assertPlaying(first);
        assertEquals(0, MyApplication.currentIndex);
        // WIDGET_NEXT at index 2 wraps to 0, and First's album has no art file, so that broadcast
        // carries no path.
        assertFalse(sent("ALBUM_PIC_CHANGED").get(1).hasExtra("album_pic_path"));
    }

    @Test
    public void nextSongFollowsTheEndOfOne() {
        Music second = song(2, "Second");
        start(song(1, "First"), second);
        send("PLAY");
        // Advancing 60001 ms, 1 ms past the registered duration, completes the first song, and the
        // service moves on to the next.
        ShadowLooper.idleMainLooper(60001, TimeUnit.MILLISECONDS);
        assertPlaying(second);
    }

    @Test
    public void finishStopsAndCancelsNotificationThenPlayResumes() {
        Music first = song(1, "First");
        Music second = song(2, "Second");
        ServiceController<MusicPlayService> service = start(first, second);
        send("PLAY");
        // The place is set before FINISH so the test can check that it survives the stop.
        MyApplication.mediaPlayer.seekTo(30000);
        send("FINISH");
        assertFalse(MyApplication.mediaPlayer.isPlaying());
        assertNull(shadowOf(notifications).getNotification(1));
        // As the system would, a service that stopped itself goes, and its receiver with it.
        if (shadowOf(service.get()).isStoppedBySelf()) {
            service.destroy();
        }
        send("PLAY");
        assertPlaying(first);
        // After the stop, PLAY resumes First at the 30000 ms place, and a new notification 1 is
        // posted.
        assertEquals(30000, MyApplication.mediaPlayer.getCurrentPosition());
        assertNotNull(shadowOf(notifications).getNotification(1));
        send("WIDGET_NEXT");
        assertPlaying(second);
    }

    @Test
    public void restartResumesSavedSongAndPlace() {
        // Not in title order: MyApplication sorts the restored list.
        Music zeta = song(1, "Zeta");
        // Asks to play the list at index 1, which is Zeta, and records a service start intent that
        // is delivered just below.
        MusicPlayService.playList(app, new ArrayList<>(Arrays.asList(song(2, "Middle"), zeta, song(3, "Alpha"))), 1);
        ServiceController<MusicPlayService> service =
                Robolectric.buildService(MusicPlayService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        assertPlaying(zeta);
        MyApplication.mediaPlayer.seekTo(30000);
        // PLAY toggles the playing song, so it pauses here at 30000 ms before the service is
        // destroyed.
        send("PLAY");
        service.destroy();

        // Clears the statics so that whatever follows can only come from what onCreate restores.
        MyApplication.playlist = new ArrayList<>();
        MyApplication.currentSong = null;
        MyApplication.currentIndex = 0;
        MyApplication.playbackPosition = 0;
        ((MyApplication) app).onCreate();
        // The fresh onCreate started the timers again, so they are cancelled once more.
        stopTimers();
        Robolectric.buildService(MusicPlayService.class).create();
        send("PLAY");
        assertEquals("Zeta", MyApplication.currentSong.getTitle());
        // The restored list is sorted, so Zeta's index may no longer be 1; the check is only that
        // the index points at the current song.
        assertEquals(MyApplication.currentSong, MyApplication.playlist.get(MyApplication.currentIndex));
        assertEquals(DataSource.toDataSource(zeta.getFilePath()), shadowOf(MyApplication.mediaPlayer).getDataSource());
        assertEquals(30000, MyApplication.mediaPlayer.getCurrentPosition());
        assertEquals(60000, new PlaybackStore(app).getSavedDuration());
    }

    @Test
    public void widgetsRedrawTitleOnMusicChangedAndKeepTheirButtons() {
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        // The launcher's side: a full push replaces a widget's views, a partial one is laid over them.
        List<RemoteViews> full = new ArrayList<>();
        // Replaces the manager's service with a proxy. Full pushes are collected, a partial push
        // is reapplied over each widget's current views, and every other call returns null.
        ReflectionHelpers.setField(manager, "mService", Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {IAppWidgetService.class}, (proxy, method, args) -> {
                    if (method.getName().equals("updateAppWidgetProvider")) {
                        full.add((RemoteViews) args[1]);
                    } else if (method.getName().equals("partiallyUpdateAppWidgetIds")) {
                        for (int id : (int[]) args[1]) {
                            ((RemoteViews) args[2]).reapply(app, shadowOf(manager).getViewFor(id));
                        }
                    }
                    return null;
                }));
        int[] widgets = {shadowOf(manager).createWidget(WidgetSmall.class, R.layout.widget_small),
                shadowOf(manager).createWidget(WidgetMedium.class, R.layout.widget_medium)};
        start(song(1, "First"));
        send("PLAY");
        // As the manifest does on a device (Robolectric does not): each broadcast to new widgets.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            new WidgetSmall().onReceive(app, intent);
            new WidgetMedium().onReceive(app, intent);
        }
        // No full push happened, so both widgets changed only through partial updates laid over
        // their first views.
        assertTrue(full.isEmpty());
        for (int id : widgets) {
            View widget = shadowOf(manager).getViewFor(id);
            // Both layouts show the title as title, a dash and the artist, in the same view id.
            assertEquals("First - Artist First", ((TextView) widget.findViewById(R.id.widget_tv_small_music_title)).getText().toString());
            // The play button keeps the click listener it had before the partial update.
            assertTrue(widget.findViewById(R.id.btnPlay).hasOnClickListeners());
        }
    }

    @Test
    public void actionsWithoutSongsDoNothing() {
        // No saved playlist, so the app starts with nothing to play.
        assertNull(new PlaybackStore(app).getSavedPlaylist());
        Robolectric.buildService(MusicPlayService.class).create();
        for (String action : new String[] {"PLAY", "NEXT", "PREVIOUS", "WIDGET_PLAY", "WIDGET_NEXT", "WIDGET_PREVIOUS"}) {
            send(action);
        }
        assertFalse(MyApplication.mediaPlayer.isPlaying());
        assertNull(MyApplication.currentSong);
        assertTrue(sent("MUSIC_CHANGED").isEmpty());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        send("FINISH");
        // FINISH with nothing loaded is also expected to leave the player stopped without failing.
        assertFalse(MyApplication.mediaPlayer.isPlaying());
    }
}
