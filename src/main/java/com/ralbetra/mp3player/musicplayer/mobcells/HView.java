/*
 * Shows an HTML page from CellConfig in a transparent WebView with JavaScript on, plus a close
 * image at top right. When CellConfig.getFlag() is non-empty, it also adds a flag tab at bottom
 * left that slides in and out. The tab, its click listener and both animation listeners share one
 * LayoutParams, whose leftMargin sign chooses the next slide. On create it reports showhview with
 * the cell's id and version tag. Closing, by the back key or the close image, goes through
 * onBackPressed.
 */
package com.ralbetra.mp3player.musicplayer.mobcells;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class HView extends Activity {
  /**
   * Static so FlagClickListener can read them without a reference to the activity. Each onCreate
   * with a non-empty flag replaces them; with an empty flag they keep whatever an earlier HView
   * set.
   */
  public static Animation showAnimation = null;
  public static Animation hideAnimation = null;
  private static FrameLayout rootLayout = null;

  /**
   * super finishes the activity first. The count update and the manager callback then run for both
   * the back key and the close image.
   */
  public void onBackPressed() {
    super.onBackPressed();
    CellConfig.notifyCount(10000);
    MobCellsManager.getInstance().onHViewClosed(this);
  }
  
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must run before setContentView at the end of this method.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    rootLayout = new FrameLayout(this);
    WebView webView = new WebView(this);
    WebSettings settings = webView.getSettings();
    settings.setJavaScriptEnabled(true);
    settings.setJavaScriptCanOpenWindowsAutomatically(true);
    // The page comes from the string CellConfig returns, with no base or history URL. It is not
    // fetched from an address.
    webView.loadDataWithBaseURL(null, CellConfig.getHViewContent(), "text/html", "UTF-8", null);
    webView.setBackgroundColor(Color.TRANSPARENT);
    webView.setWebViewClient(new HViewWebClient(this));
    rootLayout.addView(webView);

    if (!CellConfig.getFlag().equals("")) {
      FrameLayout innerLayout = new FrameLayout(this);
      innerLayout.setBackgroundDrawable(CellRecord.loadDrawable(this, "mobcells_transparent.png"));

      LinearLayout flagLayout = new LinearLayout(this);
      FrameLayout.LayoutParams flagLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

      flagLayout.setBackgroundColor(Color.BLACK);
      flagLayout.setGravity(Gravity.CENTER);
      flagLayout.setOrientation(LinearLayout.HORIZONTAL);
      flagLayoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
      flagLayout.setLayoutParams(flagLayoutParams);

      TextView textView = new TextView(this);
      textView.setText(CellConfig.getFlag());
      textView.setTextSize(10.0F);
      textView.setTextColor(Color.WHITE);
      textView.setGravity(Gravity.CENTER);
      LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
      textViewParams.gravity = Gravity.CENTER;
      textView.setLayoutParams(textViewParams);
      flagLayout.addView(textView);
      
      // A flag text measuring 80px gives a tab 30dp + 80px wide parked at leftMargin -80, so only
      // the 30dp part is in view.
      int textWidth = (int)textView.getPaint().measureText(CellConfig.getFlag());
      FrameLayout.LayoutParams flagParams = new FrameLayout.LayoutParams(MobCellsUtil.dpToPx(this, 30.0F) + textWidth, MobCellsUtil.dpToPx(this, 30.0F));
      flagParams.leftMargin = -textWidth;
      flagParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
      flagParams.leftMargin = -textWidth;
      innerLayout.setLayoutParams(flagParams);

      ImageView imageView = new ImageView(this);
      imageView.setImageDrawable(CellRecord.loadDrawable(this, "mbappsl_flag.png"));
      LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(MobCellsUtil.dpToPx(this, 12.0F),
          MobCellsUtil.dpToPx(this, 12.0F));
      
      // The 12dp icon gets 2dp on each side, so it takes 16dp of the bar.
      int margin = MobCellsUtil.dpToPx(this, 2.0F);

      imageViewParams.setMargins(margin, margin, margin, margin);
      imageView.setLayoutParams(imageViewParams);

      flagLayout.addView(imageView);

      // Slides right by textWidth over 500 ms. FlagAnimationEndListener then makes leftMargin 0 to
      // match.
      showAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0.0F, Animation.ABSOLUTE, textWidth, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F);
      showAnimation.setDuration(500L);
      showAnimation.setFillAfter(true);
      showAnimation.setAnimationListener(new FlagAnimationEndListener(this, innerLayout, flagParams));

      hideAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0.0F, Animation.ABSOLUTE, -textWidth, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F);
      hideAnimation.setDuration(500L);
      hideAnimation.setFillAfter(true);
      // After the slide back, this listener sets leftMargin to -textWidth again, so the next tap
      // sees a negative margin.
      hideAnimation.setAnimationListener(new SlideBackAnimationListener(this, innerLayout, flagParams, textWidth));
      innerLayout.setOnClickListener(new FlagClickListener(this, flagParams, innerLayout));
      innerLayout.addView(flagLayout);
      rootLayout.addView(innerLayout);
    }

    ImageView closeButton = new ImageView(this);
    int size = MobCellsUtil.dpToPx(this, 30.0F);
    
    closeButton.setImageDrawable(CellRecord.loadDrawable(this, "mbappss_close.png"));

    FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(size, size);
    closeParams.gravity = Gravity.RIGHT;
    // These margins are raw pixels, unlike the dp-based size, so the gap looks smaller on denser
    // screens.
    closeParams.rightMargin = 10;
    closeParams.topMargin = 10;
    closeButton.setLayoutParams(closeParams);
    closeButton.setOnClickListener(new CloseClickListener(this));
    // Added last, so the FrameLayout draws it above the WebView and the flag tab.
    rootLayout.addView(closeButton);
    setContentView(rootLayout);

    // getId is called on the returned cell, so it must not be null here.
    AdItem adItem = CellConfig.getHViewCell();
    ReportParams reportParams = new ReportParams();
    reportParams.put("type", "showhview");
    reportParams.put("id", adItem.getId());
    reportParams.put("idvs", adItem.getVersionTag());
    reportParams.reportHView(this);
  }
}
