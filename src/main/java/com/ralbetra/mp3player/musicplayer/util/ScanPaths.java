/*
 * One public, non-final static string, computed once when the class loads; any reassignment is
 * seen by all later readers.
 */
package com.ralbetra.mp3player.musicplayer.util;

import android.os.Environment;

/**
 * Where the scan starts: the external storage root, ending in "/".
 */
public class ScanPaths {
    public static String rootPath = Environment.getExternalStorageDirectory().getPath() + "/";
}
