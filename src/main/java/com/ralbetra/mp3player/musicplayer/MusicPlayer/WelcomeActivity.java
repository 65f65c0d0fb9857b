package com.ralbetra.mp3player.musicplayer.MusicPlayer;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbetra.mp3player.R;
import com.ralbetra.mp3player.musicplayer.data.MediaScanner;
import com.ralbetra.mp3player.musicplayer.data.MusicDatabase;
import com.ralbetra.mp3player.musicplayer.mobcells.MobCells;
import com.ralbetra.mp3player.musicplayer.scan.ScanEngine;
import com.ralbetra.mp3player.musicplayer.util.PermissionHelper;
import com.ralbetra.mp3player.musicplayer.util.ScanStats;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Launch screen. On first use it runs a full scan with progress before opening MainActivity; later
 * launches go straight there.
 */
public class WelcomeActivity extends Activity {
    private MusicDatabase musicDatabase;
    private ScanEngine scanEngine;
    private ScanStats statsView;
    private MediaScanner scanner;
    private Handler handler;
    private TextView lyricText;
    private ProgressBar progressBar;
    private boolean scanFinished = false;

    class InitThread extends Thread {
        private final Timer scanTimer;

        InitThread(Timer timer) {
            this.scanTimer = timer;
        }

        @Override
        public void run() {
            WelcomeActivity.this.finishScan();
            // Cleared only once the first scan is done, so a launch that ends before it scans again.
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean("isFirstUse", false).commit();
            // Set before the timer is cancelled, so a tick already running can still fill the bar.
            WelcomeActivity.this.scanFinished = true;
            this.scanTimer.cancel();
            WelcomeActivity.this.launchMainActivity();
        }
    }

    class LyricHandler extends Handler {
        LyricHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            WelcomeActivity.this.lyricText.setText(R.string.welcome_scan_lyric);
            super.handleMessage(msg);
        }
    }

    class ProgressTask extends TimerTask {
        int progress = 0;
        /**
         * Read once, when the task is built, before the scan starts.
         */
        int total = scanEngine.getTotalCount();

        ProgressTask() {
        }

        @Override
        public void run() {
            if (total > 0) {
                // Per-mille scale. For example, 300 of 1200 songs gives 250.
                progress = (int) (scanEngine.getScannedCount() * 1000.0 / total);
            } else {
                progress = 0;
            }
            progressBar.setProgress(progress);
            if (scanFinished) {
                progressBar.setProgress(1000);
            }
        }
    }

    private void startScan() {
        lyricText.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        musicDatabase = new MusicDatabase(this);
        scanner = new MediaScanner(this);
        scanEngine = new ScanEngine(this);
        scanEngine.setDatabase(musicDatabase);
        scanEngine.setScanner(scanner);
        // From API 23, storage permission is granted at runtime. When it is missing, the scan
        // waits for onRequestPermissionsResult, which starts the same timer and thread.
        if (Build.VERSION.SDK_INT >= 23) {
            PermissionHelper permission = new PermissionHelper(this);
            if (!permission.hasPermission()) {
                permission.requestPermission();
                return;
            }
            Timer scanTimer = new Timer();
            scanTimer.schedule(new ProgressTask(), 0, 500);
            new InitThread(scanTimer).start();
            return;
        }
        Timer scanTimer = new Timer();
        scanTimer.schedule(new ProgressTask(), 0, 500);
        new InitThread(scanTimer).start();
    }

    private void updateScanStats() {
        statsView.setScannedCount(scanEngine.getScannedSongs().size());
        statsView.setTopArtist(musicDatabase.getTopArtist());
        statsView.setSongCount(musicDatabase.getAllSongs().size());
        statsView.setTopAlbum(musicDatabase.getTopAlbum());
        statsView.setFolderSongCount(0);
        statsView.setPlaylistCount(0);
        statsView.setAlbumCount(musicDatabase.getAllAlbums().size());
    }

    private void finishScan() {
        musicDatabase.clearDatabase();
        scanner.clearCache();
        scanEngine.scanFiles();
        scanEngine.saveResults();
        updateScanStats();
    }

    private void launchMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        overridePendingTransition(R.anim.intro_fade_in, R.anim.intro_fade_out);
        finish();
    }

    /**
     * Back is ignored, so the scan cannot be left partway through.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 1 is Window.FEATURE_NO_TITLE and 1024 is WindowManager.LayoutParams.FLAG_FULLSCREEN.
        requestWindowFeature(1);
        getWindow().setFlags(1024, 1024);
        MobCells.initCells(this, "YOUR_MOBCELLS_APP_ID");
        setContentView(R.layout.welcome);
        lyricText = (TextView) findViewById(R.id.tv_welcome);
        progressBar = (ProgressBar) findViewById(R.id.pbWelcome);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        statsView = new ScanStats(this);
        handler = new LyricHandler();
        if (preferences.getBoolean("isFirstUse", true)) {
            startScan();
        } else if (preferences.getBoolean("isCausulExit", false)) {
            launchMainActivity();
        } else {
            launchMainActivity();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Only request code 106 is handled; other codes do nothing.
            case 106:
                // Only the first result is checked. 0 is PackageManager.PERMISSION_GRANTED.
                if (grantResults.length <= 0 || grantResults[0] != 0) {
                    Toast.makeText(this, "The app was not allowed to write to your storage. Hence, it cannot function properly. Please consider granting it this permission", Toast.LENGTH_LONG).show();
                    // The main screen opens without a library; the next launch asks again.
                    launchMainActivity();
                    return;
                }
                Timer scanTimer = new Timer();
                scanTimer.schedule(new ProgressTask(), 0, 500);
                new InitThread(scanTimer).start();
            default:
        }
    }
}
