/*
 * Dismiss callback that finishes the host activity and ignores its dialog argument, so a null
 * dialog is harmless; the context must be an Activity, or the cast throws ClassCastException.
 */
package com.ralbetra.mp3player.musicplayer.ratedialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

final class FinishActivityCallback
implements DismissListener {
    private final Context context;

    FinishActivityCallback(Context context) {
        this.context = context;
    }

    @Override
    public final void onDismissed(Dialog dialog) {
        ((Activity)this.context).finish();
    }
}
