/*
 * Touch listener for the web view's reload button. A press tints it. A release restores its
 * colour, shows the loading icon if an animation is set, and reloads the page. The event is never
 * consumed.
 */
package com.ralbetra.mp3player.musicplayer.mobcells;

import android.view.MotionEvent;
import android.view.View;

final class ReloadButtonListener implements View.OnTouchListener {

    ReloadButtonListener(Webview activity) {
        this.activity = activity;
    }

    public final boolean onTouch(View v, MotionEvent event) {
        // Unlike back and forward, no history check gates this, so every release reloads.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                activity.refreshButton.setBackgroundColor(-14512176);
                break;
            case MotionEvent.ACTION_UP:
                activity.refreshButton.setBackgroundColor(-525064);
                if (activity.loadingAnimation != null) {
                    activity.loadingIcon.startAnimation(activity.loadingAnimation);
                    activity.loadingIcon.setVisibility(View.VISIBLE);
                }
                activity.webView.reload();
                break;
        }
        return false;
    }

    private Webview activity;
}
