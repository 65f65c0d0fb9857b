/*
 * Serializable record of one audio track: its id, title, file path, size, duration, album and
 * album id, artist and containing folder path. Fields are filled either through the full
 * constructor or through the setters. With the no-arg constructor, the numeric fields stay 0 and
 * the strings stay null until set.
 */
package com.ralbetra.mp3player.musicplayer.e;

import java.io.Serializable;

public class Music implements Serializable {

	private int musicId;
	private String title;
	private String filePath;
	private long size;
	private int duration;
	private String album;
	private int albumId;
	private String artist;
	private String folderPath;

	public Music() {
	}

	/**
	 * The data argument becomes filePath and id becomes musicId; every argument is stored as
	 * given, without checks.
	 */
	public Music(int id, String title, String data, long size, int duration,
			String album, int albumId, String artist, String folderPath) {
		super();
		this.musicId = id;
		this.title = title;
		this.filePath = data;
		this.size = size;
		this.duration = duration;
		this.album = album;
		this.albumId = albumId;
		this.artist = artist;
		this.folderPath = folderPath;
	}
	
	public int getMusicId() {
		return musicId;
	}

	public void setMusicId(int musicId) {
		this.musicId = musicId;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setAlbumId(int albumId) {
		this.albumId = albumId;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public long getSize() {
		return size;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public int getDuration() {
		return duration;
	}

	public void setFolderPath(String folderPath) {
		this.folderPath = folderPath;
	}

	public String getAlbum() {
		return album;
	}

	public int getAlbumId() {
		return albumId;
	}

	public String getArtist() {
		return artist;
	}

	public String getFolderPath() {
		return folderPath;
	}

	@Override
	public String toString() {
		// Labels musicId as "id" and filePath as "data", following the constructor's parameter
		// names rather than the field names.
		return "Music [id=" + musicId + ", title=" + title + ", data="
				+ filePath + ", size=" + size + ", duration=" + duration
				+ ", album=" + album + ", albumId=" + albumId + ", artist="
				+ artist + ", folderPath=" + folderPath + "]";
	}

}
