/*
 * Exercises how Analytics pairs resume and pause calls, reading the result from Robolectric's
 * captured log. Also checks that the crash handler SessionTracker installs passes an uncaught
 * exception on to the handler that was there before it.
 */
package com.ralbetra.mp3player.musicplayer.analytics;

import static org.junit.Assert.*;

import android.app.Activity;
import android.util.Log;

import com.ralbetra.mp3player.musicplayer.MusicPlayer.MyApplication;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    /**
     * A second activity class, so the two activities in the mismatch test differ by class.
     */
    public static class OtherActivity extends Activity {
    }

    @After
    public void tearDown() {
        if (MyApplication.progressTimer != null) MyApplication.progressTimer.cancel();
        if (MyApplication.startTimer != null) MyApplication.startTimer.cancel();
    }

    /**
     * Counts error entries logged under MobclickAgent; Robolectric clears the captured log between
     * tests.
     */
    private static long errors() {
        return ShadowLog.getLogsForTag("MobclickAgent").stream().filter(l -> l.type == Log.ERROR).count();
    }

    @Test
    public void pauseFromAnotherActivityThanLastResumeLogsMismatch() {
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        Activity other = Robolectric.buildActivity(OtherActivity.class).setup().get();
        Analytics.onResume(first);
        Analytics.onPause(first);
        assertEquals(0, errors());
        Analytics.onResume(first);
        // Pausing an activity other than the one last resumed logs exactly one error, where the
        // matching pair above logged none.
        Analytics.onPause(other);
        assertEquals(1, errors());
    }

    @Test
    public void uncaughtExceptionReachesPreviousHandler() throws Exception {
        Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();
        AtomicReference<Throwable> caught = new AtomicReference<>();
        // A recording handler goes in first, so the CrashHandler that SessionTracker puts in its
        // place has a previous handler to forward to.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> caught.set(e));
        try {
            new SessionTracker();
            assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
            RuntimeException boom = new RuntimeException("boom");
            Thread thread = new Thread(() -> {
                throw boom;
            });
            thread.start();
            // The timeout keeps a stuck thread from hanging the run; the uncaught handler runs on
            // the dying thread, so it has finished by the time join returns.
            thread.join(5000);
            assertSame(boom, caught.get());
        } finally {
            // Restored even on failure, because the default handler is JVM-wide and would leak
            // into later tests.
            Thread.setDefaultUncaughtExceptionHandler(saved);
        }
    }
}
