package com.ralbetra.mp3player.musicplayer.e;

/**
 * Plain holder of a playlist's title, name and track count; nothing is validated, so fields may
 * stay null or zero.
 */
public class PlaylistInfo {

	private String title;
	private int trackCount;

	private String name;

	public int getTrackCount() {
		return trackCount;
	}

	public void setTrackCount(int trackCount) {
		this.trackCount = trackCount;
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
