/*
 * Click listener that slides a FrameLayout in or out with the grid's animations, picking the
 * direction from the current left margin.
 */
package com.ralbetra.mp3player.musicplayer.mobcells;

import android.view.View;
import android.widget.FrameLayout;

final class SlideToggleListener implements View.OnClickListener {
	private AppGridView grid;
	private final FrameLayout.LayoutParams params;
	private final FrameLayout view;

	SlideToggleListener(AppGridView grid, FrameLayout.LayoutParams layoutParams,
			FrameLayout layout) {
		this.grid = grid;
		params = layoutParams;
		view = layout;
	}

	public final void onClick(View v) {
		// A negative margin means hidden, so it shows; zero or more means shown, so it hides. If
		// the needed animation is null, the click does nothing.
		if (params.leftMargin < 0 && grid.showAnimation != null) {
			view.startAnimation(grid.showAnimation);
		} else if (params.leftMargin >= 0 && grid.hideAnimation != null) {
			view.startAnimation(grid.hideAnimation);
		}
	}
}
