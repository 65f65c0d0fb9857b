/*
 * Handles touches on the rate dialog's decline button. ACTION_DOWN shows the pressed background. A
 * release over the button dismisses the dialog, runs the optional callback, then reports a rate/no
 * event. Unlike the accept path it writes no config flag, so RateDialog's checks may show the
 * dialog again on a later call.
 */
package com.ralbetra.mp3player.musicplayer.ratedialog;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

final class RateNoTouchListener
implements View.OnTouchListener {
    private final Button button;
    private final Context context;
    private final Dialog dialog;
    private final DismissListener callback;

    RateNoTouchListener(Button button, Context context, Dialog dialog, DismissListener callback) {
        this.button = button;
        this.context = context;
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            // ACTION_DOWN only shows the pressed background.
            case MotionEvent.ACTION_DOWN: {
                this.button.setBackgroundDrawable(AssetDrawableLoader.loadNinePatchDrawable(this.context, "mbappss_rate_btn_pressed.9.png"));
                break;
            }
            // A release off the button only restores its background.
            case MotionEvent.ACTION_UP: {
                this.button.setBackgroundDrawable(AssetDrawableLoader.loadNinePatchDrawable(this.context, "mbappss_rate_btn_no.9.png"));
                // StatsReporter.isOnView decides whether the release counts as a tap. Actions
                // other than down and up, such as ACTION_MOVE, fall through with no effect.
                if (!StatsReporter.isOnView(v, event)) break;
                // Dismisses before running the callback, so a callback that finishes the activity
                // does so with the dialog already closed.
                this.dialog.dismiss();
                if (this.callback != null) {
                    this.callback.onDismissed(this.dialog);
                }
                EventParams eventParams = new EventParams();
                eventParams.putParam("type", "rate");
                eventParams.putParam("click", "no");
                eventParams.send(context);
            }
        }
        // Returning false leaves the event to the button's own handling as well.
        return false;
    }
}
