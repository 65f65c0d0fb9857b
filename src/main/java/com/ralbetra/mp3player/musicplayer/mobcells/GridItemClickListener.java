/*
 * Handles a tap on a grid cell: it opens the item, reports a clickgrid event, then marks the id
 * clicked.
 */
package com.ralbetra.mp3player.musicplayer.mobcells;

import android.view.View;
import android.widget.AdapterView;

final class GridItemClickListener implements AdapterView.OnItemClickListener {
	private AppGridView grid;

	GridItemClickListener(AppGridView g) {
		grid = g;
	}

	public final void onItemClick(AdapterView parent, View v, int pos, long id) {
		if (grid.adapter != null) {
			grid.adapter.notifyDataSetChanged();
		}
		AdItem item = (AdItem) grid.items.get(pos);
		MobCellsUtil.openCell(grid, item);
		ReportParams params = new ReportParams();
		params.put("type", "clickgrid");
		params.put("id", item.getId());
		params.put("jump", item.getJumpCode());
		// isnew is read before markClicked below, so it reflects the state before this tap; doing
		// those steps the other way round would always report no.
		params.put("isnew", ClickCache.isClicked(item.getId()) ? "no" : "yes");
		if (item.getType().equalsIgnoreCase("app")) {
			// The jump code is parsed only for app items, and a non-numeric code throws
			// NumberFormatException; code 4 adds the market field.
			int jumpCode = Integer.parseInt(item.getJumpCode(), 10);
			if (jumpCode == 4) {
				params.put("m", item.getMarket());
			}
		}
		params.report(grid);
		ClickCache.markClicked(grid, item.getId());
	}
}
