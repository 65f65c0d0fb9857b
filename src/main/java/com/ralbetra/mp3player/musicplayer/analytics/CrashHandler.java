/*
 * Hooks uncaught exceptions for the whole process. install saves the current default handler and
 * puts this object in its place. On a crash it first gives the throwable to the ErrorHandler, then
 * to the saved handler, so the platform's usual crash handling still follows.
 */
package com.ralbetra.mp3player.musicplayer.analytics;

import android.content.Context;

import com.ralbetra.mp3player.musicplayer.analytics.log.Logger;

/**
 * 此类用于捕获全局异常.
 */
class CrashHandler implements Thread.UncaughtExceptionHandler
{
    private Context context;

    private Thread.UncaughtExceptionHandler defaultHandler;

    private ErrorHandler errorHandler;

    void install(ErrorHandler errorHandler)
    {
        this.errorHandler = errorHandler;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    private void handleException(Throwable ex)
    {
        if (ex == null)
        {
            Logger.warn("MobclickAgent", "Exception is null in handleException");
        }
        else
        {
            // context is not assigned anywhere in this class, so handleError always receives null
            // for it.
            errorHandler.handleError(context, ex);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex)
    {
        // 交给错误处理器处理
        handleException(ex);
        // 交给原先的异常处理器处理
        if (defaultHandler != null)
        {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
