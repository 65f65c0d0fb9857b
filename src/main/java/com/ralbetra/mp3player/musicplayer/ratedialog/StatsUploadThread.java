/*
 * Runs a single postForm call on its own thread with a new StatusHolder, and discards the returned
 * body and status; exceptions are caught so the thread ends quietly.
 */
package com.ralbetra.mp3player.musicplayer.ratedialog;

import java.util.Map;

final class StatsUploadThread extends Thread
{
    private final String url;
    private final Map params;

    StatsUploadThread(String url, Map params)
    {
        this.url = url;
        this.params = params;
    }

    public final void run()
    {
        try
        {
            StatsReporter.postForm(this.url, this.params, new StatusHolder());
        }
        catch (Exception e)
        {
        	
        }
    }
}
