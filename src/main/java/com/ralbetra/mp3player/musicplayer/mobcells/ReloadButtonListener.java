package com.ralbetra.mp3player.musicplayer.mobcells;

import android.view.MotionEvent;
import android.view.View;

final class ReloadButtonListener implements View.OnTouchListener {

    ReloadButtonListener(Webview w) {
        webView = w;
    }

    /**
     * No history check here. Down (0) and up (1) swap the color, and every up reloads the page and
     * starts the loading icon. Returning false leaves the touch unconsumed.
     */
    public final boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case 0:
                webView.refreshButton.setBackgroundColor(-14512176);
                break;
            case 1:
                webView.refreshButton.setBackgroundColor(-525064);
                if (webView.loadingAnimation != null) {
                    webView.loadingIcon.startAnimation(webView.loadingAnimation);
                    webView.loadingIcon.setVisibility(0);
                }
                webView.webView.reload();
                break;
        }
        return false;
    }

    private Webview webView;
}
