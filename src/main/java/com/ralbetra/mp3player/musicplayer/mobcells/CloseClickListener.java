/*
 * Sends a tap to the activity's onBackPressed, so the close image and the back key share one
 * closing path.
 */
package com.ralbetra.mp3player.musicplayer.mobcells;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
  private HView activity;

  CloseClickListener(HView activity) {
    this.activity = activity;
  }

  public final void onClick(View v) {
    this.activity.onBackPressed();
  }
}
