/*
 * Looks up the drawable id that MyApplication holds as the wallpaper and sets that drawable as the
 * window background, so it shows behind every view.
 */
package com.ralbetra.mp3player.helpers;

import android.app.Activity;
import android.content.Context;

import com.ralbetra.mp3player.musicplayer.MusicPlayer.MyApplication;

/**
 * Puts the chosen skin (the stored wallpaper) behind the activity's window.
 */
public class ThemeHelper {
    public static void applyTheme(Context context, Activity activity) {
        activity.getWindow().setBackgroundDrawable(context.getResources().getDrawable(MyApplication.getWallpaperId()));
    }
}
