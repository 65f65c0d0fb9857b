/*
 * Keeps a static map from cell id to CellRecord, read from and written back to one string in
 * private SharedPreferences. It also tracks a static count whose every change is pushed to
 * RefreshManager. load must run before isClicked or markClicked give useful answers, because the
 * map starts empty. Records are joined with | and fields with _, so ids and values must avoid both
 * characters. merge changes only the map; markClicked is what writes it out.
 */
package com.ralbetra.mp3player.musicplayer.mobcells;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Static per-id CellRecords persisted in SharedPreferences, plus the unclicked count that
 * RefreshManager reports.
 */
final class ClickCache {
	private static Map records = new HashMap();
	private static Set clickedIds = new HashSet();
	private static String prefsName = "MobCellsCache";
	/**
	 * Only setCount changes it; markClicked lowers it by one for each newly clicked id.
	 */
	private static int count = 0;

	public static int getCount() {
		return count;
	}

	public static void setCount(int newCount) {
		count = newCount;
		RefreshManager.getInstance().requestRefresh();
	}

	public static void load(Context context) {
		// Clearing first means a reload drops any entries that were merged but not saved.
		records.clear();
		String data = getPrefs(context).getString("click_id_list", "");
		if (data.equals("")) {
			return;
		}
		// Entries with fewer than five _-separated parts are skipped. For example,
		// 7_100_1_2_ab12|9_50_0_3_cd yields two records, id 7 clicked and id 9 not.
		String cells[] = data.split("\\|");
		for (String cell : cells) {
			String props[] = cell.split("_");
			if (props.length >= 5) {
				CellRecord record = new CellRecord();
				record.setId(props[0]);
				record.setServerTime(props[1]);
				// Any flag other than 1 leaves the record unclicked.
				if (props[2].equals("1"))
					record.setClicked(true);
				record.setVersion(props[3]);
				record.setIconKey(props[4]);
				// A repeated id keeps its last entry.
				records.put(props[0], record);
			}
		}

	}

	public static void markClicked(Context context, String id) {
		// Only the first click of an id changes anything: count drops by one, RefreshManager is
		// told, and the whole map is saved. An id absent from the map is not added, so its click
		// is not stored, yet count still drops.
		if (!isClicked(id)) {
			setClickedFlag(id, true);
			setCount(ClickCache.count - 1);
			save(context);
		}
	}

	/**
	 * A changed version clears the clicked flag, so the item shows as new again. Server time and
	 * icon key are always copied over.
	 */
	public static void merge(String id, CellRecord cell) {
		if (records.containsKey(id)) {
			String serverTime = cell.getServerTime();
			if (records.containsKey(id))
				((CellRecord) records.get(id)).setServerTime(serverTime);
			// Example: stored version 2 and incoming 3 reset clicked to false, so the version must
			// be compared before it is overwritten below.
			String ver = cell.getVersion();
			if (records.containsKey(id))
				if (!ver.equals(((CellRecord) records.get(id)).getVersion()))
					setClickedFlag(id, false);
			if (records.containsKey(id))
				((CellRecord) records.get(id)).setVersion(ver);
			String iconKey = cell.getIconKey();
			if (records.containsKey(id))
				((CellRecord) records.get(id)).setIconKey(iconKey);
		} else {
			// A new id stores the passed object itself, so later changes through the map also show
			// in the caller's instance.
			records.put(id, cell);
		}
	}

	private static void setClickedFlag(String id, boolean clicked) {
		if (records.containsKey(id)
				&& ((CellRecord) records.get(id)).isClicked() != clicked)
			((CellRecord) records.get(id)).setClicked(clicked);
	}

	public static boolean isClicked(String id) {
		if (records.containsKey(id)) {
			return ((CellRecord) records.get(id)).isClicked();
		} else {
			return false;
		}
	}

	private static void save(Context context) {
		// Rebuilds the whole string from every record in HashMap iteration order, so the order of
		// entries in the stored string is unspecified.
		String data = "";
		for (Object id : records.keySet()) {
			if (!data.equals(""))
				data = (new StringBuilder()).append(data).append("|")
						.toString();
			data = (new StringBuilder()).append(data).append(
					((CellRecord) records.get(id)).serialize()).toString();
		}

		// commit writes synchronously on the calling thread.
		getPrefs(context).edit().putString("click_id_list", data).commit();
	}

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
	}

}
