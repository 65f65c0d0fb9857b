/*
 * Background thread that reads the cached "smartlist" XML from the given preferences, parses it
 * into the manager and then loads icons for manager.cells. It does nothing when no list is stored,
 * and it swallows any failure so the thread just ends.
 */
package com.ralbetra.mp3player.musicplayer.mobcells;

import android.app.Activity;
import android.content.SharedPreferences;

final class SmartListLoader extends Thread
{

    private SharedPreferences prefs;

    private final Activity activity;

    private MobCellsManager manager;

    SmartListLoader(MobCellsManager manager, SharedPreferences prefs,
            Activity activity)
    {
        this.manager = manager;
        this.prefs = prefs;
        this.activity = activity;
    }

    public final void run()
    {
        try
        {
            String smartlist = prefs.getString("smartlist", "");
            if (!smartlist.equals(""))
            {
                manager.parseSmartList(activity, smartlist);
                // cells may be null after a failed parse; loadIcons then keeps its previous list.
                AppIconCache.getInstance().loadIcons(activity, manager.cells);
            }
        }
        catch (Exception e)
        {

        }
    }

}
