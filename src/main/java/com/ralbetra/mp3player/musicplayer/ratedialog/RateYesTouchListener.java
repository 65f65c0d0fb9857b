/*
 * Handles touches on the rate dialog's accept button. ACTION_DOWN shows the pressed background. A
 * release over the button opens the market listing for this app's package and stores rate_click =
 * "yes". It then dismisses the dialog, runs the optional callback and reports a rate/yes event.
 */
package com.ralbetra.mp3player.musicplayer.ratedialog;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

final class RateYesTouchListener
implements View.OnTouchListener {
    private final Button button;
    private final Context context;
    private final Dialog dialog;
    private final DismissListener callback;

    RateYesTouchListener(Button button, Context context, Dialog dialog, DismissListener callback) {
        this.button = button;
        this.context = context;
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                this.button.setBackgroundDrawable(AssetDrawableLoader.loadNinePatchDrawable(this.context, "mbappss_rate_btn_pressed.9.png"));
                break;
            }
            case MotionEvent.ACTION_UP: {
                this.button.setBackgroundDrawable(AssetDrawableLoader.loadNinePatchDrawable(this.context, "mbappss_rate_btn_yes.9.png"));
                if (!StatsReporter.isOnView(v, event)) break;
                // The market opens while the dialog is still showing; if this call throws, the
                // flag is not stored and the dialog stays open.
                StatsReporter.openMarket(this.context, StatsReporter.getPackageName(this.context));
                // With checkStats on, RateDialog reads this flag and skips the dialog from then
                // on, calling only the skip callback.
                StatsReporter.putConfigString(this.context, "rate_click", "yes");
                this.dialog.dismiss();
                if (this.callback != null) {
                    this.callback.onDismissed(this.dialog);
                }
                // The event is reported last, so a callback that throws keeps it from being sent.
                EventParams eventParams = new EventParams();
                eventParams.putParam("type", "rate");
                eventParams.putParam("click", "yes");
                eventParams.send(this.context);
            }
        }
        return false;
    }
}
