/*
 * Static wrappers that pass a tag, a message and an optional throwable unchanged to
 * android.util.Log at warn or error level.
 */
package com.ralbetra.mp3player.musicplayer.analytics.log;

import android.util.Log;

public class Logger
{
    public static void warn(String tag, String msg)
    {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg)
    {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr)
    {
        Log.e(tag, msg, tr);
    }
}
