/*
 * Serializable description of a folder holding music: an id, display name, path and track count,
 * all set through setters with no checks. toString leaves out trackCount, so logged output shows
 * only id, name and path.
 */
package com.ralbetra.mp3player.musicplayer.e;

import java.io.Serializable;

public class MusicFolder implements Serializable {

	private int folderId;
	private String name;
	private String path;

	private int trackCount;

	public int getTrackCount() {
		return trackCount;
	}

	public void setTrackCount(int trackCount) {
		this.trackCount = trackCount;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getFolderId() {
		return folderId;
	}

	public void setFolderId(int folderId) {
		this.folderId = folderId;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}

	@Override
	public String toString() {
		return "MusicFolder [id=" + folderId + ", name=" + name + ", path="
				+ path + "]";
	}

}
