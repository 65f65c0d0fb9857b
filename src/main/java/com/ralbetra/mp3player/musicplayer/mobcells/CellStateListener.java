/*
 * Declares one callback that receives an int when a cell changes.
 */
package com.ralbetra.mp3player.musicplayer.mobcells;

public abstract interface CellStateListener
{
  public abstract void onCellChanged(int value);
}
