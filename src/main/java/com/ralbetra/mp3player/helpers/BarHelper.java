/*
 * Tints the given activity's status bar with the app's status_bar colour, taking the colour from
 * the passed Context's resources and the window from the activity.
 */
package com.ralbetra.mp3player.helpers;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.WindowManager;

import com.ralbetra.mp3player.R;

/**
 * Colours the status bar. The call exists from API 21; older systems keep their own bar.
 */
public class BarHelper {
    public static void applyStatusBar(Context context, Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The window paints the status bar background only with this flag set, so without it
            // the colour set next would not show.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(context.getResources().getColor(R.color.status_bar));
        }
    }
}
