/*
 * Click handler for a share dialog's decline control. It dismisses the dialog, runs the callback
 * if one was given, then reports a share/no event. It writes no config flag, unlike the share
 * accept path, which stores share_click.
 */
package com.ralbetra.mp3player.musicplayer.ratedialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

final class ShareNoClickListener
implements View.OnClickListener {
    private final Dialog dialog;
    private final DismissListener callback;
    private final Context context;

    ShareNoClickListener(Dialog dialog, DismissListener callback, Context context) {
        this.dialog = dialog;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
        if (this.callback != null) {
            this.callback.onDismissed(this.dialog);
        }
        EventParams eventParams = new EventParams();
        eventParams.putParam("type", "share");
        eventParams.putParam("click", "no");
        eventParams.send(context);
    }
}
