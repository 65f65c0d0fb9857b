/*
 * Static facade the host app calls, forwarding to the MobCellsManager and RefreshManager
 * singletons. initCells forces debug off before the manager is initialized with the app key.
 * showCell asks the manager to show the HView if due and only then registers the given view.
 */
package com.ralbetra.mp3player.musicplayer.mobcells;

import android.app.Activity;
import android.content.Context;

public class MobCells
{
  public static void refreshCells(Activity activity)
  {
    MobCellsManager.getInstance();
    RefreshManager.getInstance().clearListener();
  }

  public static void showCell(Activity activity, MobCellView view)
  {
    MobCellsManager.getInstance().showHViewIfDue(activity);
    if (view != null)
      view.register();
  }

  public static void showGrid(Context context)
  {
    MobCellsManager.launchGrid(context);
  }

  public static void initCells(Activity activity, String appKey)
  {
    MobCellsUtil.isDebug = false;
    MobCellsManager.getInstance().init(activity, appKey);
  }
}
