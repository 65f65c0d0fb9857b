/*
 * Decides whether to show a rate prompt from counters and flags kept in StatsReporter's config
 * store, then builds the dialog's views in code and shows it. Strings come from a locale-keyed
 * map, looked up by language plus country, then by language, then by "en". The button touch
 * listeners decide the outcome: each dismisses the dialog and runs its callback, and the accept
 * path also stores rate_click so later checked calls skip the dialog.
 */
package com.ralbetra.mp3player.musicplayer.ratedialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Map;

public class RateDialog {
    /**
     * Shared by all calls and only read here. Each value is cast to AssetDrawableLoader to read
     * title, message, laterText and okText, so every key chosen below must map to such an object.
     */
    private static Map texts = new RateTextsByLocale();

    /**
     * Always applies the counter checks. A skip finishes the activity through
     * FinishActivityCallback, and a decline tap finishes it through
     * FinishActivityOnDismissCallback. An accept tap runs no callback, so the activity stays open.
     * The context must be an Activity for those callbacks' casts to succeed.
     */
    public static void show(Context context) {
        RateDialog.showWithCallbacks(context, true, new FinishActivityCallback(context), new FinishActivityOnDismissCallback(context), null);
    }

    /**
     * skipCallback runs, with a null dialog, only when checkStats causes the dialog to be skipped.
     * noCallback and yesCallback may be null.
     */
    public static void showWithCallbacks(Context context, boolean checkStats, DismissListener skipCallback, DismissListener noCallback, DismissListener yesCallback) {
        // With checkStats false, no counter or flag is read or written, and the dialog is always
        // built and shown.
        if (checkStats) {
            String rateShow = StatsReporter.getConfigString(context, "rate_show", "on");
            // rate_times is stored as a string and parsed in base 10; a non-numeric value throws
            // NumberFormatException before anything is shown.
            int rateTimes = Integer.parseInt(StatsReporter.getConfigString(context, "rate_times", "1"), 10);
            int rateCounts = StatsReporter.getConfigInt(context, "rate_counts", 0);
            // The counter stops growing once it reaches rate_times, so it never exceeds that
            // threshold. With rate_times "3": the first call stores 1 and skips, the second stores
            // 2 and skips, and the third stores 3; 3 < 3 is false, so it shows. Later calls leave
            // the count at 3 and keep showing until rate_click becomes "yes".
            if (rateCounts < rateTimes) {
                StatsReporter.putConfigInt(context, "rate_counts", ++rateCounts);
            }
            // Skips when rate_show is not "on", when rate_click is "yes", or while the counter is
            // below rate_times. With the default "1", the first call shows the dialog.
            if (!rateShow.equals("on") || StatsReporter.getConfigString(context, "rate_click", "").equals("yes") || rateCounts < rateTimes) {
                if (skipCallback != null) {
                    skipCallback.onDismissed(null);
                }
                return;
            }
        }
        // Language "zh" with country "CN" gives "zhcn"; both parts are lowercased and joined with
        // no separator.
        String locale = StatsReporter.getLanguage(context).toLowerCase() + StatsReporter.getCountry(context).toLowerCase();
        if (!texts.containsKey(locale)) {
            locale = StatsReporter.getLanguage(context).toLowerCase();
        }
        // If "en" were not a key of texts, get would return null and reading .title below would
        // throw.
        if (!texts.containsKey(locale)) {
            locale = "en";
        }
        Dialog dialog = new Dialog(context);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        RelativeLayout container = new RelativeLayout(context);
        // Translucent black (alpha 90 of 255) forms the backdrop behind the 350dp card.
        container.setBackgroundColor(Color.argb(90, 0, 0, 0));
        LinearLayout layout = new LinearLayout(context);
        // Fixed 350dp width.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(StatsReporter.dpToPx(context, 350.0f), RelativeLayout.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(lp);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The nine-patch stretches to the card's height, which is WRAP_CONTENT and so follows the
        // message length.
        layout.setBackgroundDrawable(AssetDrawableLoader.loadNinePatchDrawable(context, "mbappss_rate_dialog_bg.9.png"));
        LinearLayout topLayout = new LinearLayout(context);
        // The title row is fixed at 45dp; the title text fills it and is centered both ways.
        LinearLayout.LayoutParams topLayoutLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, StatsReporter.dpToPx(context, 45.0f));
        topLayoutLP.gravity = Gravity.CENTER;
        topLayout.setLayoutParams(topLayoutLP);
        topLayout.setOrientation(LinearLayout.VERTICAL);
        TextView topText = new TextView(context);
        topText.setText(((AssetDrawableLoader)texts.get(locale)).title);
        topText.setTextSize(20.0f);
        topText.setTextColor(Color.WHITE);
        LinearLayout.LayoutParams topTextLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        topTextLP.gravity = Gravity.CENTER;
        topText.setLayoutParams(topTextLP);
        topText.setGravity(Gravity.CENTER);
        topLayout.addView(topText);
        layout.addView(topLayout);
        ImageView separatorHorizontal = new ImageView(context);
        LinearLayout.LayoutParams separatorLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The 2dp side margins inset the separator line from the card's edges.
        separatorLP.setMargins(StatsReporter.dpToPx(context, 2.0f), 0, StatsReporter.dpToPx(context, 2.0f), 0);
        separatorHorizontal.setLayoutParams(separatorLP);
        separatorHorizontal.setBackgroundDrawable(AssetDrawableLoader.loadScaledDrawable(context, "mbappss_rate_sep_line.png", StatsReporter.dpToPx(context, 1.0f), StatsReporter.dpToPx(context, 2.0f)));
        layout.addView(separatorHorizontal);
        TextView messageText = new TextView(context);
        messageText.setText(((AssetDrawableLoader)texts.get(locale)).message);
        messageText.setTextSize(18.0f);
        messageText.setTextColor(Color.WHITE);
        // Adds 3px of extra space and a 1.2 multiplier to each line of the message.
        messageText.setLineSpacing(3.0f, 1.2f);
        LinearLayout.LayoutParams messageLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        messageLP.gravity = Gravity.CENTER_VERTICAL;
        messageLP.setMargins(StatsReporter.dpToPx(context, 6.0f), StatsReporter.dpToPx(context, 5.0f), 0, StatsReporter.dpToPx(context, 5.0f));
        messageText.setLayoutParams(messageLP);
        // This 14dp padding applies inside the margins set above, which are 6dp on the left and
        // none on the right.
        int pad = StatsReporter.dpToPx(context, 14.0f);
        messageText.setPadding(pad, pad, pad, pad);
        layout.addView(messageText);
        LinearLayout bottomLayout = new LinearLayout(context);
        LinearLayout.LayoutParams bottomLayoutLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        bottomLayoutLP.gravity = Gravity.CENTER_VERTICAL;
        bottomLayoutLP.topMargin = StatsReporter.dpToPx(context, 5.0f);
        bottomLayout.setLayoutParams(bottomLayoutLP);
        bottomLayout.setPadding(0, 0, 0, StatsReporter.dpToPx(context, 10.0f));
        bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
        Button buttonNo = new Button(context);
        buttonNo.setTextSize(18.0f);
        buttonNo.setTextColor(Color.WHITE);
        buttonNo.setText(((AssetDrawableLoader)texts.get(locale)).laterText);
        // A width of 0 with weight 1 on both buttons splits the row evenly between them, after
        // each button's 10dp side margins.
        LinearLayout.LayoutParams buttonNoLP = new LinearLayout.LayoutParams(0, StatsReporter.dpToPx(context, 50.0f));
        buttonNoLP.leftMargin = StatsReporter.dpToPx(context, 10.0f);
        buttonNoLP.rightMargin = StatsReporter.dpToPx(context, 10.0f);
        buttonNoLP.weight = 1.0f;
        buttonNo.setLayoutParams(buttonNoLP);
        buttonNo.setGravity(Gravity.CENTER);
        buttonNo.setBackgroundDrawable(AssetDrawableLoader.loadNinePatchDrawable(context, "mbappss_rate_btn_no.9.png"));
        // Uses touch listeners rather than click listeners so the pressed background can be
        // swapped in by hand; each listener holds this dialog and dismisses it itself.
        buttonNo.setOnTouchListener(new RateNoTouchListener(buttonNo, context, dialog, noCallback));
        bottomLayout.addView(buttonNo);
        Button buttonYes = new Button(context);
        buttonYes.setTextSize(18.0f);
        buttonYes.setTextColor(Color.WHITE);
        buttonYes.setText(((AssetDrawableLoader)texts.get(locale)).okText);
        LinearLayout.LayoutParams buttonYesLP = new LinearLayout.LayoutParams(0, StatsReporter.dpToPx(context, 50.0f));
        buttonYesLP.leftMargin = StatsReporter.dpToPx(context, 10.0f);
        buttonYesLP.rightMargin = StatsReporter.dpToPx(context, 10.0f);
        buttonYesLP.weight = 1.0f;
        buttonYes.setLayoutParams(buttonYesLP);
        buttonYes.setGravity(Gravity.CENTER);
        buttonYes.setBackgroundDrawable(AssetDrawableLoader.loadNinePatchDrawable(context, "mbappss_rate_btn_yes.9.png"));
        // yesCallback is passed through even when null; the listener checks for null before
        // calling it.
        buttonYes.setOnTouchListener(new RateYesTouchListener(buttonYes, context, dialog, yesCallback));
        bottomLayout.addView(buttonYes);
        layout.addView(bottomLayout);
        container.addView(layout);
        dialog.setContentView(container);
        // Back is not consumed by the key listener, so it still cancels the dialog through the
        // default cancel behavior. No dismiss or cancel listener is set, so that path runs none of
        // the callbacks.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new RateDialogKeyListener());
        dialog.show();
    }
}
