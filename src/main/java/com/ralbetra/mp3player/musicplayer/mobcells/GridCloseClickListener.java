/*
 * Click listener that closes the AppGridView it was built with, whatever view was clicked.
 */
package com.ralbetra.mp3player.musicplayer.mobcells;

import android.view.View;

final class GridCloseClickListener implements View.OnClickListener {
	private AppGridView grid;

	GridCloseClickListener(AppGridView grid) {
		this.grid = grid;
	}

	/**
	 * Any click on this view finishes the grid.
	 */
	public final void onClick(View v) {
		grid.finish();
	}
}
