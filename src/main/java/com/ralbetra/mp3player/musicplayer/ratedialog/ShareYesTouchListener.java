/*
 * Touch handler for the share dialog's accept button. ACTION_DOWN only swaps in the pressed
 * background. A release over the button shares shareText through ShareHelper with the chosen
 * locale's title and stores share_click = "yes". It then dismisses the dialog and runs the
 * optional callback. Unlike the other three button listeners in this package, it reports no event.
 */
package com.ralbetra.mp3player.musicplayer.ratedialog;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

/**
 * Touch handler for the share dialog's "yes" button. lang must be a key of ShareHelper.textsByLocale.
 * Otherwise get returns null and reading .title throws when the button is released.
 */
final class ShareYesTouchListener
implements View.OnTouchListener {
    private final Button button;
    private final Context context;
    private final String lang;
    private final String shareText;
    private final Dialog dialog;
    private final DismissListener callback;

    ShareYesTouchListener(Button button, Context context, String lang, String shareText, Dialog dialog, DismissListener callback) {
        this.button = button;
        this.context = context;
        this.lang = lang;
        this.shareText = shareText;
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
                // The normal background is restored on every release, including one that lands off
                // the button and so shares nothing.
                this.button.setBackgroundDrawable(AssetDrawableLoader.loadNinePatchDrawable(this.context, "mbappss_rate_btn_yes.9.png"));
                if (!StatsReporter.isOnView(v, event)) break;
                // Sharing runs before the flag is stored and before dismiss, so an exception here
                // leaves share_click unset and the dialog open.
                ShareHelper.shareText(this.context, ((AssetDrawableLoader)ShareHelper.textsByLocale.get(this.lang)).title, this.shareText);
                StatsReporter.putConfigString(this.context, "share_click", "yes");
                this.dialog.dismiss();
                // With no callback the case simply ends; the listener still returns false, so the
                // button also handles the event.
                if (this.callback == null) break;
                this.callback.onDismissed(this.dialog);
            }
        }
        return false;
    }
}
