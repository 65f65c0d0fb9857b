package com.ralbetra.mp3player.musicplayer.ratedialog;

import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Map;

public class ShareHelper
{
	private static String shareVendor = "";
	private static String sharePackage = "";

	public static Map textsByLocale = new LocaleTextMap();

	public static void showShare(android.content.Context context)
	{
		// Waits 300 ms before the dialog is built. showShareDelayed posts through a Handler, so
		// the caller's thread needs a Looper.
		showShareDelayed(context, 300);
	}

	public static void showShareDelayed(final android.content.Context context, final long delay)
	{
		// A zero or negative delay shows the dialog at once with checkCounts set. Any other value
		// posts RateDialogRunnable to the calling thread's looper.
		if (delay <= 0)
		{
			showShareDialog(context, true, null, null, null);
		}
		else
		{
			new android.os.Handler().postDelayed(new RateDialogRunnable(context), delay);
		}
	}

	/**
	 * Reads sharePackage and shareVendor, which the last showShareDialog call set. Share events
	 * are reported with that vendor label.
	 */
	static void shareText(final android.content.Context context, String title, String text)
	{
		android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_SEND);
		intent.setType("text/plain");
		// An empty package leaves the chooser open to every app that accepts text/plain.
		if (!sharePackage.equals("")) intent.setPackage(sharePackage);
		// Turns the two-character sequence backslash-n from config text into real line breaks.
		intent.putExtra(android.content.Intent.EXTRA_TEXT, text.replace("\\n", "\n"));
		context.startActivity(android.content.Intent.createChooser(intent, title));

		EventParams ep = new EventParams();
		ep.putParam("type", "share");
		ep.putParam("click", shareVendor);
		ep.send(context);
	}

	public static void showShareDialog(final android.content.Context context, boolean checkCounts,
		final DismissListener noCallback, final DismissListener fallbackCallback,
		final DismissListener submitCallback)
	{
		// Only callers that pass checkCounts go through the counter and on/off gates. Passing
		// false skips straight to the text check.
		if (checkCounts)
		{
			String show = StatsReporter.getConfigString(context, "share_show", "off");
			int counts = StatsReporter.getConfigInt(context, "share_counts", 0);
			// The counter is stored before the on/off check, so it advances even while sharing is
			// off. With share_times "3" the stored value goes 0 to 1, 2, 0, so the dialog shows on
			// every third call. share_times must parse as a nonzero base-10 integer.
			counts = (counts + 1) % Integer.parseInt(StatsReporter.getConfigString(context, "share_times", "3"), 10);
			StatsReporter.putConfigInt(context, "share_counts", counts);
			// The dialog is suppressed when share_show is not exactly "on" or share_click is
			// "yes". In both cases noCallback gets null.
			if (!show.equals("on") || StatsReporter.getConfigString(context, "share_click", "").equals("yes"))
			{
				if (noCallback != null) noCallback.onDismissed(null);
				return;
			}
			if (counts != 0)
			{
				if (noCallback != null) noCallback.onDismissed(null);
				return;
			}
		}

		final String text = StatsReporter.getConfigString(context, "share_text", "");
		// With no share text there is nothing to send, so the dialog is never built.
		if (text.equals(""))
		{
			if (noCallback != null) noCallback.onDismissed(null);
			return;
		}

		// Format is "label,package" entries joined by '|'. Entries that don't split into exactly
		// two parts are skipped. The first entry whose package has a launch intent wins.
		String share_with = StatsReporter.getConfigString(context, "share_with", "gplus,com.google.android.apps.plus|fb,com.facebook.katana");
		// Resets the static target on every call so a previous choice can't leak into this share.
		// "list" with an empty package means the plain chooser.
		shareVendor = "list";
		sharePackage = "";
		if (!share_with.equals(""))
		{
			String[] vendors = share_with.split("\\|");
			for (String vendor : vendors)
			{
				String[] pair = vendor.split(",");
				if (pair.length != 2) continue;
				if (context.getPackageManager().getLaunchIntentForPackage(pair[1]) == null) continue;
				shareVendor = pair[0];
				sharePackage = pair[1];
				break;
			}
		}

		// Falls back from language plus country to language only, then to "en". For example "zh"
		// and "TW" try "zhtw", then "zh". textsByLocale must contain "en".
		String key = StatsReporter.getLanguage(context).toLowerCase() + StatsReporter.getCountry(context).toLowerCase();
		if (!textsByLocale.containsKey(key))
		{
			key = StatsReporter.getLanguage(context).toLowerCase();
		}
		if (!textsByLocale.containsKey(key))
		{
			key = "en";
		}
		final String k = key;

		final Dialog dlg = new Dialog(context);
		dlg.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);

		android.widget.FrameLayout root = new android.widget.FrameLayout(context);

		android.widget.RelativeLayout bg = new android.widget.RelativeLayout(context);
		bg.setBackgroundColor(Color.argb(90, 0, 0, 0));
		bg.setLayoutParams(new android.widget.FrameLayout.LayoutParams(
			android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT,
			android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT));

		android.widget.LinearLayout panel = new android.widget.LinearLayout(context);
		panel.setLayoutParams(new android.widget.RelativeLayout.LayoutParams(
			StatsReporter.dpToPx(context, 350), android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT));
		panel.setOrientation(android.widget.LinearLayout.VERTICAL);
		panel.setBackgroundDrawable(AssetDrawableLoader.loadNinePatchDrawable(context, "mbappss_share_dialog_bg.9.png"));

		android.widget.LinearLayout tl = new android.widget.LinearLayout(context);
		android.widget.LinearLayout.LayoutParams tlp = new android.widget.LinearLayout.LayoutParams(
			android.widget.LinearLayout.LayoutParams.MATCH_PARENT, StatsReporter.dpToPx(context, 45));
		tlp.gravity = android.view.Gravity.CENTER;
		tl.setLayoutParams(tlp);
		tl.setOrientation(LinearLayout.VERTICAL);

		TextView text1 = new TextView(context);
		// Values in textsByLocale must be AssetDrawableLoader instances, or this cast throws.
		text1.setText(((AssetDrawableLoader)textsByLocale.get(k)).title);
		text1.setTextSize(20);
		text1.setTextColor(Color.argb(255, 0x77, 0x77, 0x77));
		android.widget.LinearLayout.LayoutParams text1lp = new android.widget.LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		text1lp.gravity = android.view.Gravity.CENTER;
		text1.setLayoutParams(text1lp);
		text1.setGravity(Gravity.CENTER);
		tl.addView(text1);
		panel.addView(tl);

		android.widget.ImageView ds = new android.widget.ImageView(context);
		android.widget.LinearLayout.LayoutParams dslp = new android.widget.LinearLayout.LayoutParams(
			-1, -1);
		dslp.setMargins(StatsReporter.dpToPx(context, 2), 0, StatsReporter.dpToPx(context, 2), 0);
		ds.setLayoutParams(dslp);
		ds.setBackgroundDrawable(AssetDrawableLoader.loadScaledDrawable(context, "mbappss_share_sep_line.png",
			StatsReporter.dpToPx(context, 1), StatsReporter.dpToPx(context, 2)));
		panel.addView(ds);

		android.widget.TextView tv = new android.widget.TextView(context);
		tv.setText(((AssetDrawableLoader)textsByLocale.get(k)).message);
		tv.setTextSize(18);
		tv.setTextColor(Color.argb(255, 0x76, 0x76, 0x76));
		tv.setLineSpacing(3, (float)1.2);
		android.widget.LinearLayout.LayoutParams innerlp = new android.widget.LinearLayout.LayoutParams(
			android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
		innerlp.gravity = Gravity.CENTER_VERTICAL;
		innerlp.setMargins(StatsReporter.dpToPx(context, 6), StatsReporter.dpToPx(context, 5),
			0, StatsReporter.dpToPx(context, 5));
		tv.setLayoutParams(innerlp);
		int margin = StatsReporter.dpToPx(context, 14);
		tv.setPadding(margin, margin, margin, margin);
		panel.addView(tv);

		android.widget.LinearLayout bl = new LinearLayout(context);
		android.widget.LinearLayout.LayoutParams blp = new android.widget.LinearLayout.LayoutParams(
			android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
		blp.gravity = Gravity.CENTER_VERTICAL;
		blp.topMargin = StatsReporter.dpToPx(context, 5);
		bl.setLayoutParams(blp);
		bl.setGravity(Gravity.CENTER_HORIZONTAL);
		bl.setPadding(0, 0, 0, StatsReporter.dpToPx(context, 10));
		bl.setOrientation(LinearLayout.HORIZONTAL);

		android.widget.Button yes = new android.widget.Button(context);
		yes.setTextSize(18);
		yes.setTextColor(-1);
		yes.setText(((AssetDrawableLoader)textsByLocale.get(k)).okText);
		yes.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
			StatsReporter.dpToPx(context, 150), StatsReporter.dpToPx(context, 50)));
		yes.setGravity(Gravity.CENTER);
		yes.setBackgroundDrawable(AssetDrawableLoader.loadNinePatchDrawable(context, "mbappss_rate_btn_yes.9.png"));
		yes.setOnTouchListener(new ShareYesTouchListener(yes, context, k, text, dlg, submitCallback));
		bl.addView(yes);

		panel.addView(bl);

		bg.addView(panel);

		root.addView(bg);

		// Added to root after bg, so it draws on top at the top-right corner.
		android.widget.ImageView close = new android.widget.ImageView(context);
		int closebtn_size = StatsReporter.dpToPx(context, 30);
		close.setImageDrawable(AssetDrawableLoader.loadDrawable(context, "mbappss_share_close.png"));
		android.widget.FrameLayout.LayoutParams closelp = new android.widget.FrameLayout.LayoutParams(
			closebtn_size, closebtn_size);
		closelp.gravity = Gravity.TOP | Gravity.RIGHT;
		closelp.rightMargin = StatsReporter.dpToPx(context, 8);
		close.setLayoutParams(closelp);
		close.setOnClickListener(new ShareNoClickListener(dlg, fallbackCallback, context));

		root.addView(close);

		dlg.setContentView(root);
		// Back and outside touches don't dismiss the dialog. Keys go to ShareDialogKeyListener and
		// the close view carries fallbackCallback.
		dlg.setCanceledOnTouchOutside(false);
		dlg.setCancelable(false);
		dlg.setOnKeyListener(new ShareDialogKeyListener());
		dlg.show();
	}
}
