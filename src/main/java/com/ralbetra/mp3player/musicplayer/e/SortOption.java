/*
 * Serializable pair of a text label and an integer position, with plain getters and setters and no
 * validation.
 */
package com.ralbetra.mp3player.musicplayer.e;

import java.io.Serializable;

public class SortOption implements Serializable{

	private String label;
	private int position;
	
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public String getLabel() {
		return label;
	}

}
