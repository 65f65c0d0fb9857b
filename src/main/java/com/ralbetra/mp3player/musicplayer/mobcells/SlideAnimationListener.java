/*
 * When its animation ends, it clears the animation and sets the FrameLayout's left margin to minus
 * the given width, so the panel stays slid off to the left.
 */
package com.ralbetra.mp3player.musicplayer.mobcells;

import android.view.animation.Animation;
import android.widget.FrameLayout;

final class SlideAnimationListener implements Animation.AnimationListener {
	private final int offset;
	private final FrameLayout view;
	private final FrameLayout.LayoutParams params;

	SlideAnimationListener(AppGridView grid, FrameLayout layout,
			FrameLayout.LayoutParams layoutParams, int width) {
		view = layout;
		params = layoutParams;
		offset = width;
	}

	public final void onAnimationEnd(Animation animation) {
		view.clearAnimation();
		// Example: width 200 gives leftMargin -200, which SlideToggleListener reads as hidden, so
		// the next click plays showAnimation.
		params.leftMargin = -offset;
		view.setLayoutParams(params);
	}

	public final void onAnimationRepeat(Animation animation) {
	}

	public final void onAnimationStart(Animation animation) {
	}
}
