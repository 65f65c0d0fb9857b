package com.ralbetra.mp3player.musicplayer.mobcells;

import android.view.MotionEvent;
import android.view.View;

final class BackButtonListener implements View.OnTouchListener {
    BackButtonListener(Webview w) {
        webView = w;
    }

    /**
     * Acts only while the WebView can go back. Down (0) and up (1) swap the button color. Up also
     * starts the loading icon and goes back. Returning false leaves the touch unconsumed.
     */
    public final boolean onTouch(View v, MotionEvent event) {
        if (webView.webView.canGoBack()) {
            switch (event.getAction()) {
            case 0:
                webView.backButton.setBackgroundColor(-14512176);
                break;
            case 1:
                webView.backButton.setBackgroundColor(-525064);
                if (webView.loadingAnimation != null) {
                    webView.loadingIcon.startAnimation(webView.loadingAnimation);
                    webView.loadingIcon.setVisibility(0);
                }
                webView.webView.goBack();
                Webview.updateNavIcons(webView);
                break;
            }
        }
        return false;
    }

    private Webview webView;
}
