package com.ralbetra.mp3player.musicplayer.ratedialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Installed on the share dialog. Other keys, including back, return false and keep their default
 * handling.
 */
final class ShareDialogKeyListener
implements DialogInterface.OnKeyListener {
    ShareDialogKeyListener() {
    }

    // Consumes the search key so it cannot affect the dialog.
    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            return true;
        }
        return false;
    }
}
