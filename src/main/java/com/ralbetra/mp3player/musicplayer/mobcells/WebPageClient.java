/*
 * Works directly on the Webview activity it was given, using its loadingIcon field and the static
 * updateNavIcons. The activity's loadingIcon must therefore exist before the first page finishes.
 */
package com.ralbetra.mp3player.musicplayer.mobcells;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Client of the in-app browser: a finished page stops and hides the loading icon and updates the
 * back and forward icons. Every link is loaded in this same WebView.
 */
final class WebPageClient extends WebViewClient {
  private Webview activity;

  WebPageClient(Webview activity) {
    this.activity = activity;
  }

  public final void onPageFinished(WebView view, String url) {
    super.onPageFinished(view, url);
    this.activity.loadingIcon.clearAnimation();
    this.activity.loadingIcon.setVisibility(View.GONE);
    Webview.updateNavIcons(this.activity);
  }

  public final boolean shouldOverrideUrlLoading(WebView view, String url) {
    // Returning true after loadUrl tells the WebView the link was handled here. The new load then
    // ends in onPageFinished again, which refreshes the icons.
    view.loadUrl(url);
    return true;
  }
}
