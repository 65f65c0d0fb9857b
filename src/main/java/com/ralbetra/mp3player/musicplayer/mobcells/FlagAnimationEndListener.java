/*
 * Ends the flag's show slide. It drops the running animation, moves the tab to leftMargin 0 so its
 * real layout matches where the slide finished, and then reports a clickhviewflag event.
 */
package com.ralbetra.mp3player.musicplayer.mobcells;

import android.view.animation.Animation;
import android.widget.FrameLayout;

final class FlagAnimationEndListener implements Animation.AnimationListener {
  private final FrameLayout layout;
  private final FrameLayout.LayoutParams params;
  private HView activity;

  FlagAnimationEndListener(HView activity, FrameLayout layout, FrameLayout.LayoutParams params) {
    this.activity = activity;
    this.layout = layout;
    this.params = params;
  }

  public final void onAnimationEnd(Animation animation) {
    // This must come before the margin change. Otherwise the fill-after translation of textWidth
    // would add to the new margin and push the tab further right.
    this.layout.clearAnimation();
    this.params.leftMargin = 0;
    this.layout.setLayoutParams(this.params);
    ReportParams reportParams = new ReportParams();
    reportParams.put("type", "clickhviewflag");
    reportParams.reportHView(this.activity);
  }

  public final void onAnimationRepeat(Animation animation) {
  }

  public final void onAnimationStart(Animation animation) {
  }
}
