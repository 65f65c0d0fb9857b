/*
 * Shows a share prompt dialog built entirely in code. Tapping yes can lead to a plain-text send
 * chooser. Before showing, the prompt can be gated by values read through StatsReporter: a call
 * counter taken modulo share_times, an on/off switch and a clicked flag. showShareDialog then
 * picks the first installed app from share_with and chooses texts from textsByLocale by language
 * plus country, then language, then "en", before assembling the views. shareVendor and
 * sharePackage are static state written by showShareDialog and read by shareText, so a share uses
 * whatever the latest dialog picked.
 */
package com.ralbetra.mp3player.musicplayer.ratedialog;

import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Map;

public class ShareHelper
{
	/**
	 * Label of the picked app, or "list" when none matched; sent as the click event value.
	 */
	private static String shareVendor = "";
	/**
	 * Package of the picked app, or empty so the chooser is not limited to one package.
	 */
	private static String sharePackage = "";

	/**
	 * Maps a lowercase locale key to a text entry whose title, message and okText the dialog
	 * reads. It needs an "en" entry, because that is the last fallback and a missing entry makes
	 * the field reads throw NullPointerException.
	 */
	public static Map textsByLocale = new LocaleTextMap();

	/**
	 * Shows the gated prompt after a 300 ms delay.
	 */
	public static void showShare(android.content.Context context)
	{
		showShareDelayed(context, 300);
	}

	public static void showShareDelayed(final android.content.Context context, final long delay)
	{
		// A zero or negative delay shows the dialog at once with checkCounts set. Any other value
		// posts ShareDialogRunnable to the calling thread's looper.
		if (delay <= 0)
		{
			showShareDialog(context, true, null, null, null);
		}
		else
		{
			// new Handler() with no argument throws if the calling thread has no Looper, so call
			// this from the main thread or another looper thread.
			new android.os.Handler().postDelayed(new ShareDialogRunnable(context), delay);
		}
	}

	/**
	 * Opens a plain-text send chooser titled title, limited to sharePackage when one was picked,
	 * then sends a share event with shareVendor as the click value.
	 */
	static void shareText(final android.content.Context context, String title, String text)
	{
		android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_SEND);
		intent.setType("text/plain");
		if (!sharePackage.equals("")) intent.setPackage(sharePackage);
		// Turns each two-character backslash-n sequence in the configured text into a real line
		// break, so stored text like a\nb shows on two lines.
		intent.putExtra(android.content.Intent.EXTRA_TEXT, text.replace("\\n", "\n"));
		context.startActivity(android.content.Intent.createChooser(intent, title));

		// The event is sent right after the chooser is launched, so it counts chooser openings,
		// not completed shares.
		EventParams eventParams = new EventParams();
		eventParams.putParam("type", "share");
		eventParams.putParam("click", shareVendor);
		eventParams.send(context);
	}

	/**
	 * Every skip calls skipCallback with null and returns before any view is built. closeCallback
	 * is handed to the close view's listener and submitCallback to the yes button's listener.
	 */
	public static void showShareDialog(final android.content.Context context, boolean checkCounts,
		final DismissListener skipCallback, final DismissListener closeCallback,
		final DismissListener submitCallback)
	{
		// With checkCounts false, the counter and the on/off and clicked checks are bypassed, and
		// only the empty-text check remains.
		if (checkCounts)
		{
			String show = StatsReporter.getConfigString(context, "share_show", "off");
			int counts = StatsReporter.getConfigInt(context, "share_counts", 0);
			// The counter advances by one modulo share_times. With the default 3 and a fresh
			// counter of 0, successive calls store 1, 2, 0, 1, and so on. A share_times of "0"
			// throws ArithmeticException, and a non-numeric value throws NumberFormatException.
			counts = (counts + 1) % Integer.parseInt(StatsReporter.getConfigString(context, "share_times", "3"), 10);
			// Stored before the on/off and clicked checks, so the counter keeps advancing while
			// the prompt is suppressed.
			StatsReporter.putConfigInt(context, "share_counts", counts);
			// The dialog is suppressed when share_show is not exactly "on" or share_click is
			// "yes". In both cases skipCallback gets null.
			if (!show.equals("on") || StatsReporter.getConfigString(context, "share_click", "").equals("yes"))
			{
				if (skipCallback != null) skipCallback.onDismissed(null);
				return;
			}
			// Only calls that land on 0 go on; with share_times 3 that is the third, sixth and so
			// on.
			if (counts != 0)
			{
				if (skipCallback != null) skipCallback.onDismissed(null);
				return;
			}
		}

		final String text = StatsReporter.getConfigString(context, "share_text", "");
		// Empty share text skips even when checkCounts is false.
		if (text.equals(""))
		{
			if (skipCallback != null) skipCallback.onDismissed(null);
			return;
		}

		// share_with is a |-separated list of label,package pairs tried in order; the first pair
		// whose package has a launch intent wins.
		String share_with = StatsReporter.getConfigString(context, "share_with", "gplus,com.google.android.apps.plus|fb,com.facebook.katana");
		// Reset before the scan so an earlier call's choice does not linger.
		shareVendor = "list";
		sharePackage = "";
		if (!share_with.equals(""))
		{
			String[] vendors = share_with.split("\\|");
			for (String vendor : vendors)
			{
				String[] pair = vendor.split(",");
				// Entries without exactly one comma are skipped, e.g. "x" or "a,b,c".
				if (pair.length != 2) continue;
				// getLaunchIntentForPackage returns null when the package is not installed or has
				// no launcher activity.
				if (context.getPackageManager().getLaunchIntentForPackage(pair[1]) == null) continue;
				shareVendor = pair[0];
				sharePackage = pair[1];
				break;
			}
		}

		// The key is the lowercase language joined to the lowercase country with no separator. For
		// example, pt and BR give "ptbr", which falls back to "pt", then to "en".
		String key = StatsReporter.getLanguage(context).toLowerCase() + StatsReporter.getCountry(context).toLowerCase();
		if (!textsByLocale.containsKey(key))
		{
			key = StatsReporter.getLanguage(context).toLowerCase();
		}
		if (!textsByLocale.containsKey(key))
		{
			key = "en";
		}

		// requestWindowFeature has to run before setContentView, which comes at the end.
		final Dialog dlg = new Dialog(context);
		dlg.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);

		// The view tree is a FrameLayout root holding a tinted RelativeLayout around the vertical
		// panel (title, separator, message, yes button), plus a close image laid over the root.
		android.widget.FrameLayout root = new android.widget.FrameLayout(context);

		android.widget.RelativeLayout bg = new android.widget.RelativeLayout(context);
		// Alpha 90 of 255 gives a black tint about 35% opaque.
		bg.setBackgroundColor(Color.argb(90, 0, 0, 0));
		bg.setLayoutParams(new android.widget.FrameLayout.LayoutParams(
			android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT,
			android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT));

		android.widget.LinearLayout panel = new android.widget.LinearLayout(context);
		// The panel is a fixed 350 dp wide, converted to pixels, and its height wraps its
		// children.
		panel.setLayoutParams(new android.widget.RelativeLayout.LayoutParams(
			StatsReporter.dpToPx(context, 350), android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT));
		panel.setOrientation(android.widget.LinearLayout.VERTICAL);
		// A nine-patch background stretches to the panel's size.
		panel.setBackgroundDrawable(AssetDrawableLoader.loadNinePatchDrawable(context, "mbappss_share_dialog_bg.9.png"));

		android.widget.LinearLayout titleLayout = new android.widget.LinearLayout(context);
		android.widget.LinearLayout.LayoutParams titleLayoutLP = new android.widget.LinearLayout.LayoutParams(
			android.widget.LinearLayout.LayoutParams.MATCH_PARENT, StatsReporter.dpToPx(context, 45));
		titleLayoutLP.gravity = android.view.Gravity.CENTER;
		titleLayout.setLayoutParams(titleLayoutLP);
		titleLayout.setOrientation(LinearLayout.VERTICAL);

		TextView titleText = new TextView(context);
		// The same locale entry also supplies the message and the button text below.
		titleText.setText(((AssetDrawableLoader)textsByLocale.get(key)).title);
		titleText.setTextSize(20);
		titleText.setTextColor(Color.argb(255, 0x77, 0x77, 0x77));
		android.widget.LinearLayout.LayoutParams titleTextLP = new android.widget.LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		titleTextLP.gravity = android.view.Gravity.CENTER;
		titleText.setLayoutParams(titleTextLP);
		titleText.setGravity(Gravity.CENTER);
		titleLayout.addView(titleText);
		panel.addView(titleLayout);

		android.widget.ImageView separator = new android.widget.ImageView(context);
		android.widget.LinearLayout.LayoutParams separatorLP = new android.widget.LinearLayout.LayoutParams(
			android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.MATCH_PARENT);
		// 2 dp side margins inset the separator line from the panel edges.
		separatorLP.setMargins(StatsReporter.dpToPx(context, 2), 0, StatsReporter.dpToPx(context, 2), 0);
		separator.setLayoutParams(separatorLP);
		// The line image is loaded with sizes of 1 dp and 2 dp, each converted to pixels first.
		separator.setBackgroundDrawable(AssetDrawableLoader.loadScaledDrawable(context, "mbappss_share_sep_line.png",
			StatsReporter.dpToPx(context, 1), StatsReporter.dpToPx(context, 2)));
		panel.addView(separator);

		android.widget.TextView messageText = new android.widget.TextView(context);
		messageText.setText(((AssetDrawableLoader)textsByLocale.get(key)).message);
		messageText.setTextSize(18);
		messageText.setTextColor(Color.argb(255, 0x76, 0x76, 0x76));
		// Adds 3 px to each line's height and multiplies it by 1.2.
		messageText.setLineSpacing(3, (float)1.2);
		android.widget.LinearLayout.LayoutParams messageLP = new android.widget.LinearLayout.LayoutParams(
			android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
		messageLP.gravity = Gravity.CENTER_VERTICAL;
		messageLP.setMargins(StatsReporter.dpToPx(context, 6), StatsReporter.dpToPx(context, 5),
			0, StatsReporter.dpToPx(context, 5));
		messageText.setLayoutParams(messageLP);
		int padding = StatsReporter.dpToPx(context, 14);
		messageText.setPadding(padding, padding, padding, padding);
		panel.addView(messageText);

		android.widget.LinearLayout bottomLayout = new LinearLayout(context);
		android.widget.LinearLayout.LayoutParams bottomLayoutLP = new android.widget.LinearLayout.LayoutParams(
			android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
		bottomLayoutLP.gravity = Gravity.CENTER_VERTICAL;
		bottomLayoutLP.topMargin = StatsReporter.dpToPx(context, 5);
		bottomLayout.setLayoutParams(bottomLayoutLP);
		bottomLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		bottomLayout.setPadding(0, 0, 0, StatsReporter.dpToPx(context, 10));
		bottomLayout.setOrientation(LinearLayout.HORIZONTAL);

		android.widget.Button yes = new android.widget.Button(context);
		yes.setTextSize(18);
		yes.setTextColor(Color.WHITE);
		yes.setText(((AssetDrawableLoader)textsByLocale.get(key)).okText);
		yes.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
			StatsReporter.dpToPx(context, 150), StatsReporter.dpToPx(context, 50)));
		yes.setGravity(Gravity.CENTER);
		yes.setBackgroundDrawable(AssetDrawableLoader.loadNinePatchDrawable(context, "mbappss_rate_btn_yes.9.png"));
		// Yes-button behaviour lives in ShareYesTouchListener, which receives the button, context,
		// locale key, share text, dialog and submitCallback.
		yes.setOnTouchListener(new ShareYesTouchListener(yes, context, key, text, dlg, submitCallback));
		bottomLayout.addView(yes);

		panel.addView(bottomLayout);

		bg.addView(panel);

		root.addView(bg);

		android.widget.ImageView close = new android.widget.ImageView(context);
		// The close view is a 30 dp square.
		int closebtn_size = StatsReporter.dpToPx(context, 30);
		close.setImageDrawable(AssetDrawableLoader.loadDrawable(context, "mbappss_share_close.png"));
		android.widget.FrameLayout.LayoutParams closelp = new android.widget.FrameLayout.LayoutParams(
			closebtn_size, closebtn_size);
		// Pinned to the root's top-right corner with an 8 dp right margin.
		closelp.gravity = Gravity.TOP | Gravity.RIGHT;
		closelp.rightMargin = StatsReporter.dpToPx(context, 8);
		close.setLayoutParams(closelp);
		// Close clicks go to ShareNoClickListener with the dialog, closeCallback and context.
		close.setOnClickListener(new ShareNoClickListener(dlg, closeCallback, context));

		root.addView(close);

		dlg.setContentView(root);
		// Back and outside touches don't dismiss the dialog. Keys go to ShareDialogKeyListener and
		// the close view carries closeCallback.
		dlg.setCanceledOnTouchOutside(false);
		dlg.setCancelable(false);
		dlg.setOnKeyListener(new ShareDialogKeyListener());
		// Dialog.show needs context to be an Activity or another context with a window token;
		// otherwise the window manager rejects the window.
		dlg.show();
	}
}
