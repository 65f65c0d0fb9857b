/*
 * Holds the player's process-wide state in static fields: one MediaPlayer, the playlist, the
 * current song and its index, playback position and duration, the repeat mode and the preferences.
 * onCreate fills these in order: analytics and push setup first, then the player, the database and
 * the preference stores, then the saved playlist and position read from PlaybackStore. Two timers
 * follow. One starts MusicPlayService once after two seconds, and the other broadcasts the playing
 * position every 500 ms. The getters read currentSong and fall back to -1, an empty string or a
 * default length when no song is loaded. Activities register themselves so exitApp can finish them
 * before ending the process.
 */
package com.ralbetra.mp3player.musicplayer.MusicPlayer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.ralbetra.mp3player.R;
import com.ralbetra.mp3player.musicplayer.data.MusicDatabase;
import com.ralbetra.mp3player.musicplayer.e.Music;
import com.ralbetra.mp3player.musicplayer.service.MusicPlayService;
import com.ralbetra.mp3player.musicplayer.util.PlaybackStore;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class MyApplication extends Application implements Serializable {
    /**
     * Created in onCreate; getPlaybackPosition and the progress task call it without a null check,
     * so they depend on onCreate having run.
     */
    public static MediaPlayer mediaPlayer;
    public static ArrayList<Music> playlist = new ArrayList();
    public static Music currentSong;
    /**
     * Index into the playlist of currentSong; onCreate restores it from PlaybackStore, or sets it
     * to 0 when no playlist was saved.
     */
    public static int currentIndex;
    public static boolean skipEnabled = false;
    public static int playbackDuration;
    /**
     * Updated by the progress task from the player, in milliseconds, every 500 ms while playing,
     * and restored from the store at startup.
     */
    public static int playbackPosition;
    public static Timer progressTimer;
    public static int repeatMode = 1;
    public static PlaybackStore settings;
    public static Timer startTimer;
    /**
     * Default shared preferences, assigned in onCreate, so the wallpaper accessors need onCreate
     * to have run first.
     */
    public static SharedPreferences preferences;
    public static Context appContext;
    public static MyApplication instance;
    private static GoogleAnalytics analytics;
    private Tracker tracker;
    private MusicDatabase musicDatabase;
    /**
     * Filled by registerActivity; exitApp finishes each non-null entry.
     */
    public List<Activity> activities = new LinkedList();

    public static int getWallpaperId() {
        // Falls back to R.drawable.wallpaper1 when no wallpaper has been chosen yet.
        return preferences.getInt("wallpaper_id", R.drawable.wallpaper1);
    }

    public static void setWallpaperId(int id) {
        // commit() writes synchronously, so the new id is stored before this returns.
        preferences.edit().putInt("wallpaper_id", id).commit();
    }

    public static int getCurrentSongId() {
        return currentSong == null ? -1 : currentSong.getMusicId();
    }

    public static int getCurrentIndex() {
        return currentIndex;
    }

    public static void setCurrentIndex(int index) {
        currentIndex = index;
    }

    public static int getCurrentAlbumId() {
        return currentSong == null ? -1 : currentSong.getAlbumId();
    }

    public static String getCurrentFolderPath() {
        return currentSong == null ? "" : currentSong.getFolderPath();
    }

    public static String getCurrentAlbum() {
        return currentSong == null ? "" : currentSong.getAlbum();
    }

    public static String getCurrentArtist() {
        return currentSong == null ? "" : currentSong.getArtist();
    }

    public static String getCurrentTitle() {
        return currentSong == null ? "" : currentSong.getTitle();
    }

    public static int getCurrentSongDuration() {
        // Returns 300000 both when there is no current song and when its duration is 0, so callers
        // never get 0; a song reporting duration 0 yields 300000.
        return currentSong != null ? currentSong.getDuration() != 0 ? currentSong.getDuration() : 300000 : 300000;
    }

    public static int getPlaybackPosition() {
        // Reads the live player position, not the stored playbackPosition field.
        return mediaPlayer.getCurrentPosition();
    }

    public static MyApplication getInstance() {
        if (instance == null) {
            instance = new MyApplication();
        }
        return instance;
    }

    public void registerActivity(Activity activity) {
        this.activities.add(activity);
    }

    public void setPlaylist(ArrayList<Music> list) {
        if (playlist == null) {
            playlist = new ArrayList();
        } else {
            playlist = list;
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs here, before onCreate, so classes in secondary dex files can be loaded when
        // onCreate needs them.
        MultiDex.install(this);
    }

    public void exitApp() {
        for (Activity activity : this.activities) {
            if (activity != null) {
                activity.finish();
            }
        }
        // After the activities are finished, System.exit(0) ends the process and with it both
        // timers started in onCreate.
        System.exit(0);
    }

    public boolean isPlaying() {
        // Returns false instead of touching a null player.
        return mediaPlayer == null ? false : mediaPlayer.isPlaying();
    }

    public ArrayList<Music> getPlaylist() {
        // Never returns null; when playlist is null a fresh empty list is returned without being
        // stored.
        return playlist == null ? new ArrayList() : playlist;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        analytics = GoogleAnalytics.getInstance(this);
        this.tracker = analytics.newTracker("UA-XXXXXXXX-X");
        this.tracker.a(true);
        this.tracker.c(true);
        this.tracker.b(true);
        OneSignal.startInit(this).setNotificationOpenedHandler(new NotificationHandler()).a(true).init();
        appContext = getApplicationContext();
        // From here on getInstance returns this running Application object.
        instance = this;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.reset();
        this.musicDatabase = new MusicDatabase(appContext);
        preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
        settings = new PlaybackStore(appContext);
        // The saved index is restored first because it picks currentSong out of the saved list
        // below.
        currentIndex = settings.getSavedIndex();
        ArrayList<Music> savedPlaylist = settings.getSavedPlaylist();
        if (savedPlaylist == null) {
            currentSong = null;
            currentIndex = 0;
        } else if (!savedPlaylist.isEmpty()) {
            currentSong = savedPlaylist.get(currentIndex);
            try {
                setPlaylist(savedPlaylist);
                // Sorts the shared playlist in place by title through TitleComparator.
                sortPlaylist(playlist);
            } catch (Exception e) {
            }
        }
        playbackPosition = settings.getSavedPosition();
        playbackDuration = settings.getSavedDuration();
        startTimer = new Timer();
        // Runs ServiceStarterTask once, 2000 ms after startup.
        startTimer.schedule(new ServiceStarterTask(), 2000);
        progressTimer = new Timer();
        // Fires immediately and then every 500 ms for the life of the process; the task sends
        // nothing while the player is idle.
        progressTimer.schedule(new ProgressBroadcastTask(), 0, 500);
    }

    private void sortPlaylist(ArrayList<Music> songList) {
        Collections.sort(songList, new TitleComparator());
    }

    class ServiceStarterTask extends TimerTask {
        ServiceStarterTask() {
        }

        @Override
        public void run() {
            MyApplication.this.startService(new Intent(MyApplication.appContext, MusicPlayService.class));
            // Cancels its own Timer after the single run so the timer thread ends.
            MyApplication.startTimer.cancel();
        }
    }

    class ProgressBroadcastTask extends TimerTask {
        ProgressBroadcastTask() {
        }

        @Override
        public void run() {
            try {
                // Only broadcasts while playing, so playbackPosition keeps its last value while
                // paused.
                if (MyApplication.mediaPlayer.isPlaying()) {
                    Intent broadcastIntent = new Intent();
                    // Receivers must register for this exact action string to get the position, in
                    // milliseconds, under the "musicProgress" extra.
                    broadcastIntent.setAction("com.mp3musicdownloaderpro.mp3download.musicplayer.action.MEDIAPLAYER_INFO");
                    MyApplication.playbackPosition = MyApplication.mediaPlayer.getCurrentPosition();
                    broadcastIntent.putExtra("musicProgress", MyApplication.playbackPosition);
                    MyApplication.this.getApplicationContext().sendBroadcast(broadcastIntent);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    class TitleComparator implements Comparator {
        TitleComparator() {
        }

        public int compareTitles(Music first, Music second) {
            // String.compareTo orders by UTF-16 code units, so the order is case-sensitive:
            // "Zebra" sorts before "apple". A null title throws.
            return first.getTitle().compareTo(second.getTitle());
        }

        @Override
        public int compare(Object o1, Object o2) {
            return compareTitles((Music) o1, (Music) o2);
        }
    }

    private class NotificationHandler implements OneSignal.NotificationOpenedHandler {
        private NotificationHandler() {
        }

        @Override
        public void notificationOpened(OSNotificationOpenResult result) {
            OSNotificationAction.ActionType actionType = result.action.type;
            JSONObject data = result.notification.payload.additionalData;
            if (data != null) {
                // optString with a null fallback returns null when the key is absent, so nothing
                // is logged in that case.
                String customKey = data.optString("customkey", null);
                if (customKey != null) {
                    Log.i("OneSignalExample", "customkey set with value: " + customKey);
                }
            }
            // Logs the action id only when the open came from an action button rather than a plain
            // tap.
            if (actionType == OSNotificationAction.ActionType.ActionTaken) {
                Log.i("OneSignalExample", "Button pressed with id: " + result.action.actionID);
            }
        }
    }
}
