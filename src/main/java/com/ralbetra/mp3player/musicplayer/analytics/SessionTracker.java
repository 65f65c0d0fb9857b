/*
 * Pairs activity lifecycle calls. onResume records the class name of the context it is given, and
 * onPause compares the class name of its own context with that record, logging an error when they
 * differ. Both entry points catch and log any exception rather than letting it reach the activity.
 * handleError is empty, so crashes reported by CrashHandler go straight on to the previous default
 * handler with nothing recorded.
 */
package com.ralbetra.mp3player.musicplayer.analytics;

import android.content.Context;

import com.ralbetra.mp3player.musicplayer.analytics.log.Logger;

/**
 * 用于页面追踪.
 */
class SessionTracker extends BaseAnalytics
{
    private final int stateIdle = 0;

    private final int stateActive = 1;

    String pageTag = "";

    String sessionTag = "";

    private final String startMillisKey = "start_millis";

    private final String endMillisKey = "end_millis";

    private final String lastFetchLocationTimeKey = "last_fetch_location_time";

    private final long fetchLocationInterval = 10000L;

    private final int shortLimit = 128;

    private final int longLimit = 256;

    /**
     * Class name from the latest non-null onResume; null until one arrives, and each resume
     * overwrites it.
     */
    private String activityName;

    @Override
    public void handleError(Context context, Throwable ex)
    {
    }

    void onResume(Context context)
    {
        try
        {
            recordActivityName(context);
        }
        catch (Exception e)
        {
            Logger.error("MobclickAgent", "Exception occurred in Mobclick.onResume(). ", e);
        }
    }

    private void recordActivityName(Context context)
    {
        if (context == null)
        {
            Logger.error("MobclickAgent", "unexpected null context in onResume");
        }
        else
        {
            // Stores the class name so onPause can check it came from the same activity.
            activityName = context.getClass().getName();
        }
    }

    void onPause(Context context)
    {
        try
        {
            if(context == null)
            {
                Logger.error("MobclickAgent", "unexpected null context in onPause");
            }
            else
            {
                // With no earlier onResume, activityName is null, so equals returns false and the
                // mismatch is logged.
                if(!context.getClass().getName().equals(activityName))
                {
                    Logger.error("MobclickAgent", "onPause() called without context from corresponding onResume()");
                }
            }
        }
        catch(Exception e)
        {
            Logger.error("MobclickAgent", "Exception occurred in Mobclick.onRause(). ", e);
        }
    }

}
