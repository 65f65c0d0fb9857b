/*
 * Touch listener for the web view's close button: a press tints it, and a release restores its
 * colour and finishes the Webview activity. The event is never consumed.
 */
package com.ralbetra.mp3player.musicplayer.mobcells;

import android.view.MotionEvent;
import android.view.View;

final class CloseButtonListener implements View.OnTouchListener {
    private Webview activity;

    CloseButtonListener(Webview activity) {
        this.activity = activity;
    }

    public final boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            activity.closeButton.setBackgroundColor(-14512176);
            break;
        case MotionEvent.ACTION_UP:
            activity.closeButton.setBackgroundColor(-525064);
            // finish runs on every ACTION_UP, including one that ends outside the button.
            activity.finish();
            break;
        }
        return false;
    }
}
