package com.ralbetra.mp3player.musicplayer.mobcells;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

final class ReportParams {

	/**
	 * Each instance starts with an empty map. report and reportHView both pass that same map.
	 */
	public ReportParams() {
		params.clear();
	}

	public final void report(Context context) {
		MobCellsUtil.reportStats(context, params);
	}

	public final void put(String key, String val) {
		params.put(key, val);
	}

	public final void reportHView(Context context) {
		CellConfig.reportStats(context, params);
	}

	private Map params = new HashMap();
}
