/*
 * Checks and requests the two external storage permissions through one activity, which it keeps
 * for its whole life. Callers ask hasPermission first and call requestPermission only when it
 * returns false.
 */
package com.ralbetra.mp3player.musicplayer.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * Storage permission at runtime (API 23 and up). The result comes back to the activity's
 * onRequestPermissionsResult with request code 106.
 */
public class PermissionHelper {

    private static final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    private Activity activity;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns false at the first permission not granted, so true means every entry in the list is
     * granted.
     */
    public boolean hasPermission() {
        for (String permission : PERMISSIONS) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void requestPermission() {
        activity.requestPermissions(PERMISSIONS, 106);
    }
}
