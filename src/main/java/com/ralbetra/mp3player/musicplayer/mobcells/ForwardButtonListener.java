/*
 * Touch listener for the web view's forward button. It acts only while the page history allows
 * going forward. A press tints the button. A release restores its colour, shows the loading icon
 * if an animation is set, goes forward and updates the navigation icons.
 */
package com.ralbetra.mp3player.musicplayer.mobcells;

import android.view.MotionEvent;
import android.view.View;

final class ForwardButtonListener implements View.OnTouchListener {
    ForwardButtonListener(Webview activity) {
        this.activity = activity;
    }

    public final boolean onTouch(View v, MotionEvent event) {
        if (activity.webView.canGoForward()) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                activity.forwardButton.setBackgroundColor(-14512176);
                break;
            case MotionEvent.ACTION_UP:
                activity.forwardButton.setBackgroundColor(-525064);
                if (activity.loadingAnimation != null) {
                    activity.loadingIcon.startAnimation(activity.loadingAnimation);
                    activity.loadingIcon.setVisibility(View.VISIBLE);
                }
                activity.webView.goForward();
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
