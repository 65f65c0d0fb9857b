/*
 * Parallel tables of preset data: index i of each band array holds the dB level, between -4 and
 * 14, for presetNames[i]. Every array has nine entries, and the activity maps levels in the -15 to
 * 15 range.
 */
package com.ralbetra.mp3player.musicplayer.equalizer;

public class EqualizerPresets {

	public final static String[] presetNames        = {"Normal", "Hiphop", "Rock", "Dance", "Popular", "Latin", "Metal", "Classical","Balance"};
	public final static int[] band60Levels   		= {   6,   10,   10,   12,   -2,   12,    8,   	 10,   0 };
	public final static int[] band230Levels          = {  2,  6,   6,  0,  4,   4,   2,   6,  0};
	public final static int[] band910Levels          = {  0,  0,   0,  0, 0,   0,   0,   0,  0};
	public final static int[] band36kLevels   		= {   2,  6,   6,   8,   2,    2,    6,   	 8,   0 };
	public final static int[] band14kLevels   		= {   6,  10,  10,    2,   -4,   14,    0,   	 8,   0 };

}
