/*
 * Mutable holder pairing an artist name with a song count; neither value is checked or derived
 * here.
 */
package com.ralbetra.mp3player.musicplayer.e;

public class ArtistInfo {
	private String name;
	private int songCount;

	public String getName() {
		return name;
	}

	public void setSongCount(int songCount) {
		this.songCount = songCount;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getSongCount() {
		return songCount;
	}

}
