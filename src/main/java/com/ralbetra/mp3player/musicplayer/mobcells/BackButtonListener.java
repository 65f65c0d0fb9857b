/*
 * Touch listener for the web view's back button. It acts only while the page history allows going
 * back. A press tints the button. A release restores its colour, shows the loading icon if an
 * animation is set, goes back and updates the navigation icons.
 */
package com.ralbetra.mp3player.musicplayer.mobcells;

import android.view.MotionEvent;
import android.view.View;

final class BackButtonListener implements View.OnTouchListener {
    BackButtonListener(Webview activity) {
        this.activity = activity;
    }

    public final boolean onTouch(View v, MotionEvent event) {
        if (activity.webView.canGoBack()) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                activity.backButton.setBackgroundColor(-14512176);
                break;
            case MotionEvent.ACTION_UP:
                activity.backButton.setBackgroundColor(-525064);
                if (activity.loadingAnimation != null) {
                    activity.loadingIcon.startAnimation(activity.loadingAnimation);
                    activity.loadingIcon.setVisibility(View.VISIBLE);
                }
                activity.webView.goBack();
                Webview.updateNavIcons(activity);
                break;
            }
        }
        // Returning false leaves the event unconsumed, so other handlers on the view still receive
        // it.
        return false;
    }

    private Webview activity;
}
