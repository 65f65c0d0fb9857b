/*
 * Launch screen that either opens MainActivity directly or, on first use, builds the music library
 * first. The first-use path creates the database, the scanner and a ScanEngine, and on Android 6
 * and later it checks for storage permission. It then starts a 500 ms progress timer and an
 * InitThread. That thread clears and rescans the library, records summary counts, clears the
 * isFirstUse flag, stops the timer and opens MainActivity. When permission has to be requested,
 * the same timer and thread start from onRequestPermissionsResult once it is granted.
 */
package com.ralbetra.mp3player.musicplayer.MusicPlayer;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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

public class WelcomeActivity extends Activity {
    private MusicDatabase musicDatabase;
    private ScanEngine scanEngine;
    private ScanStats scanStats;
    private MediaScanner scanner;
    private Handler handler;
    private TextView welcomeText;
    private ProgressBar progressBar;
    /**
     * Set by InitThread after the scan; ProgressTask reads it on the timer thread to show a full
     * bar.
     */
    private boolean scanFinished = false;

    class InitThread extends Thread {
        /**
         * The timer that drives ProgressTask, kept so the thread can cancel it once the scan ends.
         */
        private final Timer scanTimer;

        InitThread(Timer timer) {
            this.scanTimer = timer;
        }

        @Override
        public void run() {
            WelcomeActivity.this.scanMedia();
            // Cleared only once the first scan is done, so a launch that ends before it scans again.
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean("isFirstUse", false).commit();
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
            WelcomeActivity.this.welcomeText.setText(R.string.welcome_scan_lyric);
            super.handleMessage(msg);
        }
    }

    class ProgressTask extends TimerTask {
        int progress = 0;
        /**
         * Read when the task is built, so scanEngine must already exist; startScan creates the
         * engine before scheduling.
         */
        int total = scanEngine.getTotalCount();

        ProgressTask() {
        }

        @Override
        public void run() {
            if (total > 0) {
                // Thousandths scale: 30 scanned of 120 total gives 30 * 1000 / 120 = 250.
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
        welcomeText.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        musicDatabase = new MusicDatabase(this);
        scanner = new MediaScanner(this);
        scanEngine = new ScanEngine(this);
        scanEngine.setDatabase(musicDatabase);
        scanEngine.setScanner(scanner);
        // On API 23 and later, a missing permission defers the scan: the request goes out and this
        // method returns without starting the timer or the thread.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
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
        // Before API 23, storage access is granted at install, so the scan starts right away.
        Timer scanTimer = new Timer();
        scanTimer.schedule(new ProgressTask(), 0, 500);
        new InitThread(scanTimer).start();
    }

    private void updateScanStats() {
        scanStats.setScannedCount(scanEngine.getScannedSongs().size());
        scanStats.setTopArtist(musicDatabase.getTopArtist());
        scanStats.setSongCount(musicDatabase.getAllSongs().size());
        scanStats.setTopAlbum(musicDatabase.getTopAlbum());
        // Folder and playlist counts are stored as 0 here rather than queried.
        scanStats.setFolderSongCount(0);
        scanStats.setPlaylistCount(0);
        scanStats.setAlbumCount(musicDatabase.getAllAlbums().size());
    }

    /**
     * The old library is cleared first so the saved results hold only this scan.
     */
    private void scanMedia() {
        musicDatabase.clearDatabase();
        scanner.clearCache();
        scanEngine.scanFiles();
        scanEngine.saveResults();
        updateScanStats();
    }

    private void launchMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        overridePendingTransition(R.anim.intro_fade_in, R.anim.intro_fade_out);
        // finish removes this screen, so pressing Back in MainActivity does not return to it.
        finish();
    }

    /**
     * Back is ignored so this screen cannot be left while it is working.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        MobCells.initCells(this, "YOUR_MOBCELLS_APP_ID");
        setContentView(R.layout.welcome);
        welcomeText = (TextView) findViewById(R.id.tv_welcome);
        progressBar = (ProgressBar) findViewById(R.id.pbWelcome);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        scanStats = new ScanStats(this);
        handler = new LyricHandler();
        // isFirstUse defaults to true, so a fresh install scans; every other launch goes straight
        // to MainActivity.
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
            // Only request code 106 is handled; any other code does nothing.
            case 106:
                // Only the first result is checked.
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "The app was not allowed to write to your storage. Hence, it cannot function properly. Please consider granting it this permission", Toast.LENGTH_LONG).show();
                    // The main screen opens without a library; the next launch asks again.
                    launchMainActivity();
                    return;
                }
                // Permission was granted, so this starts the same progress timer and scan thread
                // that startScan would.
                Timer scanTimer = new Timer();
                scanTimer.schedule(new ProgressTask(), 0, 500);
                new InitThread(scanTimer).start();
            default:
        }
    }
}
