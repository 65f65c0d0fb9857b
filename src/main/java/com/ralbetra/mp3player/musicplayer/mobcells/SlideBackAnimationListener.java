/*
 * Ends the flag's hide slide. It clears the fill-after translation, then sets leftMargin to
 * -offset so the layout rests where the slide ended, with only the icon part showing. The next
 * FlagClickListener tap then sees a negative margin and runs the show slide. The activity argument
 * is not kept.
 */
package com.ralbetra.mp3player.musicplayer.mobcells;

import android.view.animation.Animation;
import android.widget.FrameLayout;

final class SlideBackAnimationListener implements Animation.AnimationListener {
  private final FrameLayout layout;
  private final FrameLayout.LayoutParams params;
  private final int offset;

  SlideBackAnimationListener(HView activity, FrameLayout layout, FrameLayout.LayoutParams params, int offset) {
    this.layout = layout;
    this.params = params;
    this.offset = offset;
  }

  public final void onAnimationEnd(Animation animation) {
    this.layout.clearAnimation();
    this.params.leftMargin = -this.offset;
    this.layout.setLayoutParams(this.params);
  }

  public final void onAnimationRepeat(Animation animation) {
  }

  public final void onAnimationStart(Animation animation) {
  }
}
