package com.ralbetra.mp3player.musicplayer.mobcells;

import android.view.MotionEvent;
import android.view.View;

final class CloseButtonListener implements View.OnTouchListener {
    private Webview grid;

    CloseButtonListener(Webview g) {
        grid = g;
    }

    /**
     * Up (1) restores the color, then calls finish on the Webview. Returning false leaves the
     * event unconsumed.
     */
    public final boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
        case 0:
            grid.closeButton.setBackgroundColor(-14512176);
            break;
        case 1:
            grid.closeButton.setBackgroundColor(-525064);
            grid.finish();
            break;
        }
        return false;
    }
}
