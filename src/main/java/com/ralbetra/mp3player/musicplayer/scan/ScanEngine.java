/*
 * Finds audio files under ScanPaths.rootPath by extension, turns each into a Music through the
 * injected MediaScanner and saves the batch to the injected MusicDatabase. setScanner must be
 * called before scanFiles, and setDatabase before saveResults. getTotalCount walks the tree on its
 * own, so its total and the scanned count differ if files change in between.
 */
package com.ralbetra.mp3player.musicplayer.scan;

import android.content.Context;

import com.ralbetra.mp3player.musicplayer.data.MediaScanner;
import com.ralbetra.mp3player.musicplayer.data.MusicDatabase;
import com.ralbetra.mp3player.musicplayer.e.Music;
import com.ralbetra.mp3player.musicplayer.util.ScanPaths;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Walks ScanPaths.rootPath for audio files (told by their extension) and reads each through the
 * MediaScanner. scanFiles runs on a background thread while the screens poll getScannedCount.
 */
public class ScanEngine {
    private static final List<String> AUDIO_EXTENSIONS = Arrays.asList(
            "mp3", "wav", "m4a", "ogg", "flac", "aac", "wma", "amr");
    private MusicDatabase database;
    private MediaScanner scanner;
    /**
     * volatile, so a thread polling getScannedCount sees each increment made by the scanning
     * thread.
     */
    private volatile int scannedCount = 0;
    /**
     * Holds the last finished scan. scanFiles replaces it only at the end, so during a scan
     * readers still see the previous list.
     */
    private ArrayList<Music> scannedSongs = new ArrayList<Music>();

    /**
     * The context is not kept; the collaborators arrive through the setters.
     */
    public ScanEngine(Context context) {
    }

    public void setDatabase(MusicDatabase database) {
        this.database = database;
    }

    public void setScanner(MediaScanner scanner) {
        this.scanner = scanner;
    }

    /**
     * Counts the audio files under the root without reading them.
     */
    public int getTotalCount() {
        ArrayList<File> files = new ArrayList<File>();
        collectAudioFiles(new File(ScanPaths.rootPath), files);
        return files.size();
    }

    public int getScannedCount() {
        return scannedCount;
    }

    public ArrayList<Music> getScannedSongs() {
        return scannedSongs;
    }

    public void scanFiles() {
        ArrayList<File> files = new ArrayList<File>();
        collectAudioFiles(new File(ScanPaths.rootPath), files);
        ArrayList<Music> songs = new ArrayList<Music>();
        // The count restarts at 0 for each scan, so a poller's progress goes from 0 up to the
        // number of files found.
        scannedCount = 0;
        for (File file : files) {
            songs.add(scanner.scanFile(file));
            scannedCount++;
        }
        // The new list is swapped in whole, so no reader ever sees a half-filled list.
        scannedSongs = songs;
    }

    public void saveResults() {
        // Inserts the scanned songs without removing earlier rows.
        database.addSongs(scannedSongs);
    }

    private void collectAudioFiles(File dir, ArrayList<File> files) {
        File[] children = dir.listFiles();
        // listFiles gives null for an unreadable directory or a plain file, and that branch is
        // skipped.
        if (children == null) {
            return;
        }
        // Sorting the children makes the walk, and so the song order, the same on every scan.
        Arrays.sort(children);
        for (File child : children) {
            if (child.isDirectory()) {
                collectAudioFiles(child, files);
            } else {
                String name = child.getName();
                int dot = name.lastIndexOf('.');
                // "Song.MP3" is accepted because the extension is lowercased. ".mp3" (dot at index
                // 0) and "song" (no dot) are skipped.
                if (dot > 0 && AUDIO_EXTENSIONS.contains(name.substring(dot + 1).toLowerCase())) {
                    files.add(child);
                }
            }
        }
    }
}
