/*
 * Started by MobCellsUtil.reportStats, it posts params once to url off the caller's thread and
 * ignores both the response and any exception.
 */
package com.ralbetra.mp3player.musicplayer.mobcells;

import java.util.Map;

final class StatsUploadThread extends Thread
{
    final private String url;

    final private Map params;

    StatsUploadThread(String url, Map params)
    {
        this.url = url;
        this.params = params;
    }

    public final void run()
    {
        try
        {
            MobCellsUtil.postForm(url, params, new ResponseInfo());
        }
        catch (Exception e)
        {
            
        }
    }

}
