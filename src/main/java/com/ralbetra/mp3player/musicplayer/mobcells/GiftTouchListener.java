/*
 * Touch listener for the gift icon on a MobCellView: a press swaps in the pressed image, and a
 * release restores the normal image and opens the app grid through MobCellsManager.
 */
package com.ralbetra.mp3player.musicplayer.mobcells;

import android.view.MotionEvent;
import android.view.View;

final class GiftTouchListener implements View.OnTouchListener {

	GiftTouchListener(MobCellView panel) {
		this.panel = panel;
	}

	public final boolean onTouch(View v, MotionEvent event) {
		boolean consumed = false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A non-positive iconResId means the bundled asset images are used; with a custom icon
			// but no pressed resource, the image stays unchanged on press.
			if (panel.iconResId <= 0) {
				panel.iconView
						.setImageDrawable(CellRecord.loadDrawable(
								panel.context, "mbappsl_gift_pressed.png"));
			} else if (panel.iconPressedResId > 0) {
				panel.iconView.setImageResource(panel.iconPressedResId);
			}
			// Consuming ACTION_DOWN makes the view receive the rest of the gesture, including the
			// ACTION_UP that launches the grid.
			consumed = true;
			break;
		case MotionEvent.ACTION_UP:
			if (panel.iconResId > 0) {
				panel.iconView.setImageResource(panel.iconResId);
			} else {
				panel.iconView.setImageDrawable(CellRecord.loadDrawable(
						panel.context, "mbappsl_gift.png"));
			}
			MobCellsManager.getInstance().launchGrid(panel.context);
			break;
		}
		return consumed;
	}

	private MobCellView panel;
}
