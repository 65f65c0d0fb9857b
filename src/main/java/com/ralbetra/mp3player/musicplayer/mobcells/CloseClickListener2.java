package com.ralbetra.mp3player.musicplayer.mobcells;

import android.view.View;

final class CloseClickListener2 implements View.OnClickListener {
	private AppGridView grid;

	CloseClickListener2(AppGridView g) {
		grid = g;
	}

	/**
	 * Any click on this view finishes the grid.
	 */
	public final void onClick(View v) {
		grid.finish();
	}
}
