/*
 * Toggles the flag tab. A negative leftMargin means the tab is tucked away, so the show slide
 * runs; zero or more means it is out, so the hide slide runs. If the static animation it needs is
 * still null, the tap does nothing.
 */
package com.ralbetra.mp3player.musicplayer.mobcells;

import android.view.View;
import android.widget.FrameLayout;

final class FlagClickListener implements View.OnClickListener {
  private final FrameLayout.LayoutParams params;
  private final FrameLayout layout;

  FlagClickListener(HView activity, FrameLayout.LayoutParams params, FrameLayout layout) {
    this.params = params;
    this.layout = layout;
  }

  public final void onClick(View v) {
    if ((this.params.leftMargin < 0) && (HView.showAnimation != null))
      this.layout.startAnimation(HView.showAnimation);
    else if ((this.params.leftMargin >= 0) && (HView.hideAnimation != null))
      this.layout.startAnimation(HView.hideAnimation);
  }
}
