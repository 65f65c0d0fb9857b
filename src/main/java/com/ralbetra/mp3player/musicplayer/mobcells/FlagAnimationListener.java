/*
 * When the flag animation ends, it clears the animation and pins the sliding FrameLayout at left
 * margin 0 so the shown position persists. It then reports a clickflag event, using the grid as
 * context.
 */
package com.ralbetra.mp3player.musicplayer.mobcells;

import android.view.animation.Animation;
import android.widget.FrameLayout;

final class FlagAnimationListener implements Animation.AnimationListener {
	private AppGridView grid;
	private final FrameLayout view;
	private final FrameLayout.LayoutParams params;

	FlagAnimationListener(AppGridView grid, FrameLayout view,
			FrameLayout.LayoutParams params) {
		this.grid = grid;
		this.view = view;
		this.params = params;
	}

	public final void onAnimationEnd(Animation animation) {
		view.clearAnimation();
		// SlideToggleListener reads this margin: zero or more counts as shown, so the next click
		// hides the panel.
		params.leftMargin = 0;
		view.setLayoutParams(params);
		ReportParams reportParams = new ReportParams();
		reportParams.put("type", "clickflag");
		reportParams.report(grid);
	}

	public final void onAnimationRepeat(Animation animation) {
	}

	public final void onAnimationStart(Animation animation) {
	}
}
