/*
 * Base for the analytics tracker. Building one starts a background HandlerThread and keeps a
 * Handler on its looper. It also registers the instance, as an ErrorHandler, with CrashHandler,
 * which hooks uncaught exceptions for the whole process. Subclasses supply handleError and can use
 * the protected EventStore pair and the numeric type constants.
 */
package com.ralbetra.mp3player.musicplayer.analytics;

import android.os.Handler;
import android.os.HandlerThread;

import com.ralbetra.mp3player.musicplayer.analytics.config.OnlineConfigListener;
import com.ralbetra.mp3player.musicplayer.analytics.event.EventStore;

public abstract class BaseAnalytics implements OnlineConfigListener,
        ErrorHandler
{
    protected final int typeOne = 1;

    protected final int typeTwo = 2;

    protected final int typeThree = 3;

    protected final int typeFour = 4;

    protected final int typeFive = 5;

    private final String bodyKey = "body";

    private final String headerKey = "header";

    private final CrashHandler crashHandler = new CrashHandler();

    private final Handler handler;

    private final Object lock = new Object();

    protected final EventStore queue = new EventStore();

    protected final EventStore sessionStore = new EventStore();

    private int pageState = -1;

    private long startMillis = -1;

    private  long endMillis = -1;

    private long lastFetchLocationTime = -1;

    String currentPage = null;

    String previousPage = null;

    private boolean sending = false;

    public BaseAnalytics()
    {
        // handle data in another thread
        HandlerThread thread = new HandlerThread(
                "MobclickAgent");
        thread.start();
        handler = new Handler(thread.getLooper());
        // Each construction starts another thread and puts another CrashHandler in front of
        // whichever default handler was set before.
        crashHandler.install(this);

    }
}
