package com.ralbetra.mp3player.musicplayer.e;

/**
 * Plain holder of a playlist's title, name and icon id; nothing is validated, so fields may
 * stay null or zero.
 */
public class PlaylistInfo {

	private String title;
	private int iconId;

	private String name;

	public int getIconId() {
		return iconId;
	}

	public void setIconId(int iconId) {
		this.iconId = iconId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

}
