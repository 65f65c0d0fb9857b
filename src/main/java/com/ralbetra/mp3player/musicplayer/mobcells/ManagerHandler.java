/*
 * Handler that calls RefreshManager.notifyListener on message code 1, running it on this handler's
 * thread; other codes are ignored.
 */
package com.ralbetra.mp3player.musicplayer.mobcells;

import android.os.Handler;
import android.os.Message;

final class ManagerHandler extends Handler {
	ManagerHandler(RefreshManager manager) {
		super();
		this.manager = manager;
	}

	private RefreshManager manager;

	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			this.manager.notifyListener();
			break;
		default:
			break;
		}
	}

}
