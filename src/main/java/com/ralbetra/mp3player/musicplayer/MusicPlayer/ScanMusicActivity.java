/*
 * Screen that rebuilds the music library on request and shows its progress. onCreate wires a
 * ScanEngine to a fresh MusicDatabase and MediaScanner. It then starts a timer that every 100 ms
 * turns the engine's scanned count into a bar value and asks the handler to refresh the count
 * text. The first tap starts the background ScanThread, which clears the old data, scans, saves,
 * records summary counts in ScanStats and sends message 2 so the button turns into a finish
 * button. A tap on any label other than the begin-scan text closes the screen.
 */
package com.ralbetra.mp3player.musicplayer.MusicPlayer;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralbetra.mp3player.R;
import com.ralbetra.mp3player.helpers.BarHelper;
import com.ralbetra.mp3player.helpers.BaseActivity;
import com.ralbetra.mp3player.helpers.ThemeHelper;
import com.ralbetra.mp3player.helpers.TransitionHelper;
import com.ralbetra.mp3player.musicplayer.data.MediaScanner;
import com.ralbetra.mp3player.musicplayer.data.MusicDatabase;
import com.ralbetra.mp3player.musicplayer.scan.ScanEngine;
import com.ralbetra.mp3player.musicplayer.util.PlaylistUtils;
import com.ralbetra.mp3player.musicplayer.util.ScanPaths;
import com.ralbetra.mp3player.musicplayer.util.ScanStats;

import java.util.Timer;
import java.util.TimerTask;

public class ScanMusicActivity extends BaseActivity {
    private ScanStats scanStats;
    private ScanEngine scanEngine;
    private MediaScanner scanner;
    private TextView countText;
    private TextView totalText;
    private ProgressBar scanProgress;
    private Button scanButton;
    private Handler handler;
    private Thread scanThread;
    private MusicDatabase musicDatabase;
    private Timer progressTimer = null;

    /**
     * The button's current label decides the action: the begin-scan text starts the thread, and
     * any other text closes the screen.
     */
    class ScanButtonListener implements android.view.View.OnClickListener {

        @Override
        public void onClick(final View v) {
            if (getString(R.string.begin_scan).equals(scanButton.getText())) {
                // A Thread may be started only once; disabling the button below keeps a second tap
                // from reaching this call.
                scanThread.start();
                scanButton.setText(getString(R.string.begin_scan));
                scanButton.setEnabled(false);
            } else {
                finish();
                TransitionHelper.applyTransition(getApplicationContext());
            }
        }
    }

    /**
     * Built on the main thread in onCreate, so its messages run there and may touch views: message
     * 1 refreshes the scanned count, and message 2 turns the button into an enabled finish button.
     */
    class ScanHandler extends Handler {
        @Override
        public void handleMessage(final Message msg) {
            if (msg.what == 1) {
                countText.setText("Scanned " + scanEngine.getScannedCount() + " Songs");
            } else if (msg.what == 2) {
                scanButton.setText(getString(R.string.finish_scan));
                scanButton.setEnabled(true);
            }
            super.handleMessage(msg);
        }
    }

    class ScanThread extends Thread {
        @Override
        public void run() {
            scanMedia();
            updateScanStats();
        }
    }

    class ScanProgressTask extends TimerTask {
        int progress = 0;
        /**
         * total is read once, when onCreate builds the task, so the task must be created after
         * scanEngine exists, and later changes to the engine's total are not seen.
         */
        int total = scanEngine.getTotalCount();

        @Override
        public void run() {
            int amount = scanEngine.getScannedCount();
            if (total > 0) {
                // Scales to thousandths: 250 scanned of 1000 total gives 250, and 1000 of 1000
                // gives 1000.
                progress = (int) (amount * 1000.0 / total);
            } else {
                progress = 0;
            }
            scanProgress.setProgress(progress);
            handler.sendEmptyMessage(1);
            // Stops polling once the scanned count equals the total captured at creation; until
            // then the timer keeps running, and onDestroy cancels it.
            if (scanEngine.getScannedCount() == total) {
                progressTimer.cancel();
            }
        }
    }

    private void scanMedia() {
        try {
            // Old results are cleared before scanning so they do not mix with the new ones. If any
            // step throws, message 2 is still sent, so the button can close the screen.
            musicDatabase.clearDatabase();
            scanner.clearCache();
            scanEngine.scanFiles();
            scanEngine.saveResults();
            updateScanStats();
            handler.sendEmptyMessage(2);
        } catch (Exception ex) {
            handler.sendEmptyMessage(2);
        }
    }

    private void updateScanStats() {
        // Each count is written in turn; an exception stops at the failing step, leaves the later
        // counts unchanged and does not reach the caller.
        try {
            scanStats.setScannedCount(scanEngine.getScannedSongs().size());
            scanStats.setTopArtist(musicDatabase.getTopArtist());
            scanStats.setSongCount(musicDatabase.getAllSongs().size());
            scanStats.setTopAlbum(musicDatabase.getTopAlbum());
            // Queries the folder named by ScanPaths.rootPath with its final character removed.
            scanStats.setFolderSongCount(musicDatabase.getSongsInFolder(ScanPaths.rootPath.substring(0, ScanPaths.rootPath.length() - 1)).size());
            scanStats.setPlaylistCount(PlaylistUtils.getPlaylists().size());
            scanStats.setAlbumCount(musicDatabase.getAllAlbums().size());
        } catch (Exception ex) {
        }
    }

    @Override
    public void onBackPressed() {
        TransitionHelper.applyTransition(getApplicationContext());
        super.onBackPressed();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.scan_music_layout);
        initBase();
        ThemeHelper.applyTheme(getApplicationContext(), activity);
        BarHelper.applyStatusBar(getApplicationContext(), activity);
        TransitionHelper.applyTransition(getApplicationContext());
        // Uses the wallpaper chosen in SkinSetting, read from MyApplication's preferences.
        findViewById(R.id.scan_layout).setBackgroundResource(MyApplication.getWallpaperId());
        musicDatabase = new MusicDatabase(this);
        scanner = new MediaScanner(this);
        scanStats = new ScanStats(this);
        scanEngine = new ScanEngine(this);
        // The engine gets the same database and scanner that scanMedia clears before each scan.
        scanEngine.setDatabase(musicDatabase);
        scanEngine.setScanner(scanner);
        countText = (TextView) findViewById(R.id.tv_scan_count);
        totalText = (TextView) findViewById(R.id.tv_scan_total);
        totalText.setText(scanEngine.getTotalCount() + "Songs");
        scanProgress = (ProgressBar) findViewById(R.id.pbScan);
        scanButton = (Button) findViewById(R.id.btn_scan);
        scanButton.setOnClickListener(new ScanButtonListener());
        handler = new ScanHandler();
        scanThread = new ScanThread();
        progressTimer = new Timer();
        // Polling starts at once, every 100 ms, before any scan has begun.
        progressTimer.schedule(new ScanProgressTask(), 0, 100);
    }

    @Override
    protected void onDestroy() {
        try {
            // Thread.stop() throws on Android, so the timer is cancelled before it
            progressTimer.cancel();
            if (scanThread != null) {
                scanThread.stop();
            }
        } catch (Exception ex) {
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
