package com.ralbetra.mp3player.musicplayer.mobcells;

import android.view.MotionEvent;
import android.view.View;

final class ForwardButtonListener implements View.OnTouchListener {
    ForwardButtonListener(Webview w) {
        webView = w;
    }

    /**
     * Acts only while the WebView can go forward. Down (0) and up (1) swap the button color. Up
     * also starts the loading icon and goes forward. Returning false leaves the touch unconsumed.
     */
    public final boolean onTouch(View v, MotionEvent event) {
        if (webView.webView.canGoForward()) {
            switch (event.getAction()) {
            case 0:
                webView.forwardButton.setBackgroundColor(-14512176);
                break;
            case 1:
                webView.forwardButton.setBackgroundColor(-525064);
                if (webView.loadingAnimation != null) {
                    webView.loadingIcon.startAnimation(webView.loadingAnimation);
                    webView.loadingIcon.setVisibility(0);
                }
                webView.webView.goForward();
                Webview.updateNavIcons(webView);
                break;
            }
        }
        return false;
    }

    private Webview webView;
}
