/*
 * A long-running Service that plays the playlist kept in MyApplication static fields on the
 * app-wide MediaPlayer. Screens start playback through playList, which sets the shared playlist
 * and index and starts the service with the "play" extra. After that, control comes from
 * broadcasts caught by PlayerReceiver and from song completion. playCurrent is the only place a
 * song is loaded, and it saves the state and calls sendChanged. The prepared flag tells togglePlay
 * and finishPlayback whether the player holds a song.
 */
package com.ralbetra.mp3player.musicplayer.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.ralbetra.mp3player.musicplayer.MusicPlayer.MyApplication;
import com.ralbetra.mp3player.musicplayer.data.MediaScanner;
import com.ralbetra.mp3player.musicplayer.e.Music;
import com.ralbetra.mp3player.musicplayer.notification.PlayerNotifier;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

/**
 * Plays MyApplication.playlist at MyApplication.currentIndex on MyApplication.mediaPlayer, driven by
 * the broadcasts of the notification and the widgets. Every change is broadcast, shown in the
 * notification and saved through MyApplication.settings.
 */
public class MusicPlayService extends Service {

    /**
     * PLAY through WIDGET_NEXT are the control actions registered in onCreate. The notification
     * and widget variants are handled the same way.
     */
    public static final String ACTION_PLAY = "com.mp3musicdownloaderpro.mp3download.musicplayer.action.PLAY";
    public static final String ACTION_PREVIOUS = "com.mp3musicdownloaderpro.mp3download.musicplayer.action.PREVIOUS";
    public static final String ACTION_NEXT = "com.mp3musicdownloaderpro.mp3download.musicplayer.action.NEXT";
    public static final String ACTION_FINISH = "com.mp3musicdownloaderpro.mp3download.musicplayer.action.FINISH";
    public static final String ACTION_WIDGET_PLAY = "com.mp3musicdownloaderpro.mp3download.musicplayer.action.WIDGET_PLAY";
    public static final String ACTION_WIDGET_PREVIOUS = "com.mp3musicdownloaderpro.mp3download.musicplayer.action.WIDGET_PREVIOUS";
    public static final String ACTION_WIDGET_NEXT = "com.mp3musicdownloaderpro.mp3download.musicplayer.action.WIDGET_NEXT";
    /**
     * The three change actions below are sent by this service and never received by it.
     */
    public static final String ACTION_MUSIC_CHANGED = "com.mp3musicdownloaderpro.mp3download.musicplayer.action.MUSIC_CHANGED";
    public static final String ACTION_STATUS_CHANGED = "com.mp3musicdownloaderpro.mp3download.musicplayer.action.STATUS_CHANGED";
    public static final String ACTION_ALBUM_PIC_CHANGED = "com.mp3musicdownloaderpro.mp3download.musicplayer.action.ALBUM_PIC_CHANGED";

    private PlayerReceiver receiver;
    private NotificationManager notificationManager;
    /**
     * False until a song has been prepared on the player, and again after FINISH stops it.
     */
    private boolean prepared = false;

    /**
     * Plays list from index: the way screens start playback.
     */
    public static void playList(Context context, ArrayList<Music> list, int index) {
        MyApplication.playlist = list;
        MyApplication.currentIndex = index;
        // An index outside the list throws here, before the service is started. The list is stored
        // as the very object passed in.
        MyApplication.currentSong = list.get(index);
        // startService reaches onStartCommand even when the service already runs, so each call
        // plays the chosen song from position 0.
        context.startService(new Intent(context, MusicPlayService.class).putExtra("play", true));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // MyApplication sorts a restored playlist after picking currentSong, so the index is taken
        // from the song again.
        if (MyApplication.currentSong != null && MyApplication.playlist.contains(MyApplication.currentSong)) {
            // indexOf finds the song by equals. If the song is not in the list, the saved index is
            // kept as it is.
            MyApplication.currentIndex = MyApplication.playlist.indexOf(MyApplication.currentSong);
        }
        // The listener is set on the shared player here and removed in onDestroy, so the player
        // never calls back into a destroyed service.
        MyApplication.mediaPlayer.setOnCompletionListener(new CompletionListener());
        receiver = new PlayerReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_PLAY);
        filter.addAction(ACTION_PREVIOUS);
        filter.addAction(ACTION_NEXT);
        filter.addAction(ACTION_FINISH);
        filter.addAction(ACTION_WIDGET_PLAY);
        filter.addAction(ACTION_WIDGET_PREVIOUS);
        filter.addAction(ACTION_WIDGET_NEXT);
        // Registered at runtime, so these actions only take effect while the service exists.
        registerReceiver(receiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent is null when the system restarts the service, and then nothing starts playing
        // by itself.
        if (intent != null && intent.getBooleanExtra("play", false)) {
            playCurrent(0);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // This matches the registerReceiver in onCreate. Without it the receiver would outlive the
        // service.
        unregisterReceiver(receiver);
        MyApplication.mediaPlayer.setOnCompletionListener(null);
        super.onDestroy();
    }

    /**
     * Prepares and starts the song at currentIndex from position (ms). Does nothing on an empty
     * playlist.
     */
    private void playCurrent(int position) {
        if (MyApplication.playlist == null || MyApplication.playlist.isEmpty()) {
            return;
        }
        // currentIndex must be in range here. playList and move keep it so.
        MyApplication.currentSong = MyApplication.playlist.get(MyApplication.currentIndex);
        MediaPlayer player = MyApplication.mediaPlayer;
        try {
            // reset returns the player to its idle state, so setDataSource is allowed whatever
            // state the last song left it in.
            player.reset();
            player.setDataSource(MyApplication.currentSong.getFilePath());
            // prepare() blocks until the file is ready, so seekTo and start can follow directly.
            player.prepare();
            player.seekTo(position);
            player.start();
            prepared = true;
            // On failure, playbackDuration keeps its earlier value, and that value is what gets
            // saved below.
            MyApplication.playbackDuration = player.getDuration();
        } catch (Exception e) {
            // An unreadable file leaves nothing prepared; the change is still shown.
            prepared = false;
            e.printStackTrace();
        }
        // The state is saved and broadcast even when loading failed, so screens always follow the
        // new index.
        MyApplication.playbackPosition = position;
        MyApplication.settings.savePlaylist(MyApplication.playlist);
        MyApplication.settings.saveIndex(MyApplication.currentIndex);
        MyApplication.settings.savePosition(position);
        MyApplication.settings.saveDuration(MyApplication.playbackDuration);
        sendChanged(true);
    }

    private void togglePlay() {
        MediaPlayer player = MyApplication.mediaPlayer;
        if (player.isPlaying()) {
            player.pause();
            // The paused position is saved, so a later play after a restart resumes from here.
            MyApplication.playbackPosition = player.getCurrentPosition();
            MyApplication.settings.savePosition(MyApplication.playbackPosition);
            sendChanged(false);
        } else if (prepared) {
            player.start();
            sendChanged(false);
        } else if (MyApplication.currentSong != null) {
            // Nothing prepared yet (first play after a start): the current song from the saved place.
            playCurrent(MyApplication.playbackPosition);
        }
    }

    private void move(int step) {
        if (MyApplication.playlist == null || MyApplication.playlist.isEmpty()) {
            return;
        }
        int size = MyApplication.playlist.size();
        // Java's % keeps the sign of the dividend, so size is added before taking the remainder
        // again. With size 5, index 0 and step -1 this gives (-1 + 5) % 5 = 4; index 4 with step 1
        // gives 0.
        MyApplication.currentIndex = ((MyApplication.currentIndex + step) % size + size) % size;
        playCurrent(0);
    }

    private void finishPlayback() {
        MediaPlayer player = MyApplication.mediaPlayer;
        // The position is read only while a song is loaded. After stop, prepared is false, so the
        // next PLAY reloads through playCurrent from this saved position.
        if (prepared) {
            MyApplication.playbackPosition = player.getCurrentPosition();
            MyApplication.settings.savePosition(MyApplication.playbackPosition);
            player.stop();
            prepared = false;
        }
        // Playback stops and the notification goes, but the service and its receiver stay alive.
        // Only STATUS_CHANGED is sent.
        notificationManager.cancel(1);
        sendBroadcast(new Intent(ACTION_STATUS_CHANGED));
    }

    /**
     * Sends STATUS_CHANGED, plus MUSIC_CHANGED and ALBUM_PIC_CHANGED when the song changed, and
     * shows the notification.
     */
    private void sendChanged(boolean songChanged) {
        Music song = MyApplication.currentSong;
        if (songChanged) {
            sendBroadcast(new Intent(ACTION_MUSIC_CHANGED));
            Intent albumIntent = new Intent(ACTION_ALBUM_PIC_CHANGED);
            // The art path follows the same per-album rule as the scan, so every song of an album
            // points to one file.
            File albumArt = MediaScanner.getAlbumArtFile(this, song.getAlbumId());
            if (albumArt.exists()) {
                albumIntent.putExtra("album_pic_path", albumArt.getPath());
            }
            sendBroadcast(albumIntent);
        }
        sendBroadcast(new Intent(ACTION_STATUS_CHANGED));
        try {
            // isPlaying is read after the broadcasts, so the notification shows the real player
            // state. A FileNotFoundException only skips the notification, and the broadcasts above
            // have already gone out.
            PlayerNotifier.show(this, song.getTitle(), song.getAlbum(), notificationManager, MyApplication.mediaPlayer.isPlaying());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    private class PlayerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_PLAY.equals(action) || ACTION_WIDGET_PLAY.equals(action)) {
                togglePlay();
            } else if (ACTION_NEXT.equals(action) || ACTION_WIDGET_NEXT.equals(action)) {
                move(1);
            } else if (ACTION_PREVIOUS.equals(action) || ACTION_WIDGET_PREVIOUS.equals(action)) {
                move(-1);
            } else if (ACTION_FINISH.equals(action)) {
                finishPlayback();
            }
        }
    }

    private class CompletionListener implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // move(1) wraps from the last song to the first, so the playlist repeats endlessly.
            move(1);
        }
    }
}
