/*
 * Wraps one fixed call to ShareHelper.showShareDialog with a stored Context, so the call can be
 * handed to anything that takes a Runnable and run later.
 */
package com.ralbetra.mp3player.musicplayer.ratedialog;

import android.content.Context;

/**
 * Shows the share dialog with the stats check enabled.
 */
final class ShareDialogRunnable
implements Runnable {
    private final Context context;

    ShareDialogRunnable(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        // true turns on the stats check. All three callbacks are null.
        ShareHelper.showShareDialog(this.context, true, null, null, null);
    }
}
