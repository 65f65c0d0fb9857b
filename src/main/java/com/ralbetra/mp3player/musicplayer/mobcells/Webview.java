/*
 * A small in-app browser. It opens only when the manager's web-opened flag is set and clears that
 * flag on entry. It loads the intent's "url" extra in a WebView with JavaScript on, shows a
 * spinning loading icon over it, and adds a bottom bar of back, forward, refresh and close buttons
 * with touch listeners. The back key steps through web history before closing. updateNavIcons
 * switches the back and forward icons to match history. A configuration change rebuilds the layout
 * with a new WebView that loads the url again.
 */
package com.ralbetra.mp3player.musicplayer.mobcells;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class Webview extends Activity {
  private String url = "";
  public WebView webView;
  /**
   * Set in onCreate before setupLayout. dpToPx would return 0 for any input while this is still 0.
   */
  private float density;
  public ImageView loadingIcon;
  public Animation loadingAnimation;
  public LinearLayout backButton;
  public LinearLayout forwardButton;
  public LinearLayout refreshButton;
  public LinearLayout closeButton;
  private ImageView backIcon;
  private ImageView forwardIcon;

  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    setupLayout();
  }
  
  private int dpToPx(int dp) {
    // Rounds to the nearest pixel. For example, 25dp at density 1.5 gives 37.5 + 0.5 = 38.0, which
    // is 38.
    return (int)(dp * this.density + 0.5F);
  }

  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The flag is cleared on entry, so each request opens one browser. Without the flag the
    // activity finishes at once.
    if (MobCellsManager.getInstance().isWebOpened()) {
      MobCellsManager.getInstance().clearWebOpened();
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      this.density = getResources().getDisplayMetrics().density;
      // The intent must carry extras; if getExtras returns null, this line throws.
      this.url = getIntent().getExtras().getString("url");
      setupLayout();
    } else {
      finish();
    }
  }

  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean handled;
    // Returns true on both paths, so the default back handling never runs. History is used first,
    // and the activity finishes only when there is nothing to go back to.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      if (this.webView.canGoBack()) {
        this.webView.goBack();
      } else {
        finish();
      }
      handled = true;
    } else {
      handled = super.onKeyDown(keyCode, event);
    }

    return handled;
  }
  
  // role 1 and 2 remember the icon so it can be swapped when navigation state changes
  private LinearLayout createNavButton(String iconName, int rightMarginDp, int role)
  {
    // Weight 1 with wrap-content width lets the four buttons share the bar width. Only the back
    // and forward icons are kept for later swaps.
    LinearLayout layout = new LinearLayout(this);
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F);
    params.rightMargin = dpToPx(rightMarginDp);
    layout.setLayoutParams(params);
    layout.setClickable(true);
    layout.setBackgroundColor(-525064);
    layout.setGravity(Gravity.CENTER);

    ImageView iconView = new ImageView(this);
    LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(dpToPx(25), dpToPx(25));
    iconParams.gravity = Gravity.CENTER;
    iconView.setLayoutParams(iconParams);
    iconView.setImageDrawable(CellRecord.loadDrawable(this, iconName));

    if (role == 1) {
      this.backIcon = iconView;
    } else if (role == 2) {
      this.forwardIcon = iconView;
    }

    layout.addView(iconView);
    return layout;
  }

  private void setupLayout() {
    LinearLayout rootLayout = new LinearLayout(this);
    rootLayout.setOrientation(LinearLayout.VERTICAL);
    rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

    FrameLayout webContainer = new FrameLayout(this);
    webContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 2.0F));

    this.webView = new WebView(this);
    this.webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    webContainer.addView(this.webView);
    this.loadingIcon = new ImageView(this);
    this.loadingIcon.setImageDrawable(CellRecord.loadDrawable(this, "mbappss_page_loading.png"));
    FrameLayout.LayoutParams loadingParams = new FrameLayout.LayoutParams(dpToPx(50), dpToPx(50));
    loadingParams.gravity = Gravity.CENTER;
    this.loadingIcon.setLayoutParams(loadingParams);
    webContainer.addView(this.loadingIcon);
    rootLayout.addView(webContainer);

    LinearLayout navBar = new LinearLayout(this);
    navBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(65), 1.0F));
    navBar.setPadding(0, dpToPx(1), 0, 0);
    navBar.setBackgroundColor(-723213);

    // Back and forward start with the "none" icons until updateNavIcons changes them.
    this.backButton = createNavButton("mbappss_page_back_none.png", 1, 1);
    navBar.addView(this.backButton);

    this.forwardButton = createNavButton("mbappss_page_forward_none.png", 1, 2);
    navBar.addView(this.forwardButton);

    this.refreshButton = createNavButton("mbappss_page_refresh.png", 1, 3);
    navBar.addView(this.refreshButton);

    // The close button has no right margin, so it ends flush with the bar.
    this.closeButton = createNavButton("mbappss_page_close.png", 0, 4);
    navBar.addView(this.closeButton);

    rootLayout.addView(navBar);
    setContentView(rootLayout);

    WebSettings webSettings = this.webView.getSettings();
    webSettings.setJavaScriptEnabled(true);
    webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
    // Loading starts before the spinner and the page client are set up.
    this.webView.loadUrl(this.url);
    // Turns 0 to 359 degrees about the icon's centre, every 500 ms, forever, at a constant speed.
    this.loadingAnimation = new RotateAnimation(0.0F, 359.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
    this.loadingAnimation.setDuration(500L);
    this.loadingAnimation.setRepeatCount(Animation.INFINITE);
    this.loadingAnimation.setInterpolator(new LinearInterpolator());

    if (this.loadingAnimation != null) {
      this.loadingIcon.startAnimation(this.loadingAnimation);
    }

    this.webView.setWebViewClient(new WebPageClient(this));
    // Touch listeners, not click listeners, are attached, and each one gets this activity.
    this.backButton.setOnTouchListener(new BackButtonListener(this));
    this.forwardButton.setOnTouchListener(new ForwardButtonListener(this));
    this.refreshButton.setOnTouchListener(new ReloadButtonListener(this));
    this.closeButton.setOnTouchListener(new CloseButtonListener(this));
  }

  /**
   * setupLayout must have run first, because webView, backIcon and forwardIcon stay null until
   * then. Each icon is reloaded from CellRecord on every call.
   */
  static void updateNavIcons(Webview activity) {
    if (activity.webView.canGoBack()) {
      activity.backIcon.setImageDrawable(CellRecord.loadDrawable(activity, "mbappss_page_back_ok.png"));
    } else {
      activity.backIcon.setImageDrawable(CellRecord.loadDrawable(activity, "mbappss_page_back_none.png"));
    }

    if (activity.webView.canGoForward()) {
      activity.forwardIcon.setImageDrawable(CellRecord.loadDrawable(activity, "mbappss_page_forward_ok.png"));
    } else {
      activity.forwardIcon.setImageDrawable(CellRecord.loadDrawable(activity, "mbappss_page_forward_none.png"));
    }
  }
}
