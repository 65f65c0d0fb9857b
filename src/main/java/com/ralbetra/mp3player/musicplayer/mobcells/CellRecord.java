/*
 * Holds the persisted state of one cell (id, server time, clicked flag, version, icon key) and
 * turns it into the underscore-joined string that ClickCache stores. Static helpers load a plain
 * or nine-patch drawable from the app's assets.
 */
package com.ralbetra.mp3player.musicplayer.mobcells;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.Log;

import java.io.IOException;

class CellRecord {
	/**
	 * All fields start empty, so a fresh record serializes as __0__.
	 */
	private String id = "";
	private String serverTime = "";
	private String version = "";
	private String iconKey = "";
	private boolean clicked = false;

	public CellRecord() {
	}

	/**
	 * Fields are joined with _, e.g. id 7, server time 100, clicked, version 2, icon key ab12 gives
	 * 7_100_1_2_ab12. Fields must not contain _ or |, the separators ClickCache.load splits on.
	 */
	public final String serialize() {
		return (new StringBuilder()).append(id).append("_").append(serverTime)
				.append("_").append(clicked ? "1" : "0").append("_").append(
						version).append("_").append(iconKey).toString();
	}
	/**
	 * Decodes an asset file into a BitmapDrawable. A missing file is logged and yields null, which
	 * callers such as AppGridAdapter and GiftTouchListener then hand to setImageDrawable.
	 */
	public static Drawable loadDrawable(Context context, String filename) {
		Drawable d = null;
		try {
			java.io.InputStream is = context.getAssets().open(filename);
			d = new BitmapDrawable(BitmapFactory.decodeStream(is));
			is.close();
		} catch (IOException e) {
			Log.e("ResourceManager", "Assert " + filename + " not found");
		}
		return d;
	}
	
	/**
	 * Decodes an asset and wraps it as a NinePatchDrawable only when the bitmap carries a valid
	 * nine-patch chunk, using the padding NinePatchChunk parses from it. Otherwise, or when the
	 * file is missing, it returns null.
	 */
	public static Drawable loadNinePatch(Context context, String filename) {
		NinePatchDrawable d = null;
		try {
			java.io.InputStream is = context.getAssets().open(filename);
			Bitmap bmp = BitmapFactory.decodeStream(is);
			is.close();
			// getNinePatchChunk gives null for a bitmap without nine-patch data, so plain images
			// fall through to the null result.
			byte[] chunk = bmp.getNinePatchChunk();
			if(NinePatch.isNinePatchChunk(chunk)){
				NinePatchChunk patch = NinePatchChunk.parse(chunk);
				d = new NinePatchDrawable(context.getResources(), bmp, chunk, patch.padding, null);
			}
		} catch (IOException e) {
			Log.e("ResourceManager", "Assert " + filename + " not found");
		}
		return d;
	}

	public final void setId(String id) {
		this.id = id;
	}

	public final void setClicked(boolean clicked) {
		this.clicked = clicked;
	}

	public final String getServerTime() {
		return serverTime;
	}

	public final void setServerTime(String serverTime) {
		this.serverTime = serverTime;
	}

	public final String getIconKey() {
		return iconKey;
	}

	public final void setVersion(String version) {
		this.version = version;
	}

	public final void setIconKey(String key) {
		iconKey = key;
	}

	public final boolean isClicked() {
		return clicked;
	}

	public final String getVersion() {
		return version;
	}
}
