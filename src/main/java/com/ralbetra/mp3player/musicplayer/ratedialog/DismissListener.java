/*
 * Callback run when a dialog closes; the dialog argument may be null.
 */
package com.ralbetra.mp3player.musicplayer.ratedialog;

import android.app.Dialog;

public interface DismissListener {
    public void onDismissed(Dialog dialog);
}
