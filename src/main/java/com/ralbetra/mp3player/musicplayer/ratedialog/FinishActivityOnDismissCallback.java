/*
 * Finishes the context exactly as FinishActivityCallback does, so the context must be an Activity;
 * RateDialog.show passes it as the decline-button callback.
 */
package com.ralbetra.mp3player.musicplayer.ratedialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

final class FinishActivityOnDismissCallback
implements DismissListener {
    private final Context context;

    FinishActivityOnDismissCallback(Context context) {
        this.context = context;
    }

    @Override
    public final void onDismissed(Dialog dialog) {
        ((Activity)this.context).finish();
    }
}
