/*
 * Callback that CrashHandler passes an uncaught throwable and a context to.
 */
package com.ralbetra.mp3player.musicplayer.analytics;

import android.content.Context;

// 日志错误处理接口
interface ErrorHandler
{
    void handleError(Context context, Throwable ex);
}
