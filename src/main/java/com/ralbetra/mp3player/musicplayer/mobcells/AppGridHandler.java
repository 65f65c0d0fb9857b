/*
 * Handler that refreshes an AppGridView's adapter on message code 1, so a grid redraw can be
 * posted onto this handler's thread; other codes are ignored.
 */
package com.ralbetra.mp3player.musicplayer.mobcells;

import android.os.Handler;
import android.os.Message;

final class AppGridHandler extends Handler {
	AppGridHandler(AppGridView grid) {
		super();
		this.grid = grid;
	}

	private AppGridView grid;

	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			if (this.grid.adapter != null) {
				this.grid.adapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

}
