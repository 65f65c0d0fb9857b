package com.ralbetra.mp3player.musicplayer.mobcells;

import android.view.animation.Animation;
import android.widget.FrameLayout;

final class FlagAnimationListener implements Animation.AnimationListener {
	private AppGridView grid;
	private final FrameLayout view;
	private final FrameLayout.LayoutParams params;

	FlagAnimationListener(AppGridView g, FrameLayout v,
			FrameLayout.LayoutParams p) {
		grid = g;
		view = v;
		params = p;
	}

	/**
	 * Clears the animation so the view stays in place, then pins it at leftMargin 0, the shown
	 * state SlideToggleListener checks. Reports a clickflag event.
	 */
	public final void onAnimationEnd(Animation animation) {
		view.clearAnimation();
		params.leftMargin = 0;
		view.setLayoutParams(params);
		ReportParams params = new ReportParams();
		params.put("type", "clickflag");
		params.report(grid);
	}

	public final void onAnimationRepeat(Animation animation) {
	}

	public final void onAnimationStart(Animation animation) {
	}
}
