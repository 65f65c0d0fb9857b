/*
 * Exercises RateDialog and ShareHelper under Robolectric against a bare Activity. The tests steer
 * the dialogs by writing keys straight into the MobCellsConfig preferences. Each dialog button is
 * found by its text and pressed with a down/up touch pair. The tests then check whether the dialog
 * shows, whether the activity is finishing, what was stored and which intents were started. One
 * test captures the report sent on a button press by pointing the tj_url preference of the
 * MobCells file at a local HTTP server.
 */
package com.ralbetra.mp3player.musicplayer.ratedialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ralbetra.mp3player.musicplayer.MusicPlayer.MyApplication;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class RateShareDialogTest {
    private Activity activity;
    /**
     * The preferences file the dialogs are expected to read their settings from and write
     * rate_click to; mode 0 is MODE_PRIVATE.
     */
    private SharedPreferences config;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        config = activity.getSharedPreferences("MobCellsConfig", 0);
    }

    @After
    public void tearDown() {
        // The timers are static, so they would keep ticking into later tests; each is checked for
        // null before it is cancelled.
        if (MyApplication.progressTimer != null) MyApplication.progressTimer.cancel();
        if (MyApplication.startTimer != null) MyApplication.startTimer.cancel();
    }

    /**
     * Depth-first search of the view tree that returns the first Button whose text equals text
     * exactly, or null if none does; contentEquals compares against any CharSequence, so styled
     * text still matches.
     */
    private static Button find(View v, String text) {
        if (v instanceof Button && text.contentEquals(((Button) v).getText())) return (Button) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = find(((ViewGroup) v).getChildAt(i), text);
                if (b != null) return b;
            }
        }
        return null;
    }

    private static void release(Dialog dialog, String text) {
        Button b = find(dialog.getWindow().getDecorView(), text);
        // DOWN then UP at (0, 0) makes a full press through the button's touch handling, and the
        // click fires on the UP; if no button has that text, b is null and this line throws.
        b.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        b.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void rateDialogShowsOnFirstExitAndLaterFinishes() {
        RateDialog.show(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
        // On first exit the dialog shows and the activity stays open; Later both closes the dialog
        // and finishes the activity.
        release(dialog, "Later");
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void okRecordsRateClickSoNextExitFinishesAtOnce() {
        RateDialog.show(activity);
        release(ShadowDialog.getLatestDialog(), "OK");
        // OK stores rate_click as yes but does not finish; the second show then adds no dialog, so
        // the count stays 1, and it finishes at once.
        assertEquals("yes", config.getString("rate_click", ""));
        assertFalse(activity.isFinishing());
        RateDialog.show(activity);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rateSettingsGateTheDialog() {
        // With rate_times at 3, the first two exits show nothing and finish straight away, and the
        // third shows the dialog; once rate_show is off, a further exit adds no dialog.
        config.edit().putString("rate_times", "3").commit();
        RateDialog.show(activity);
        RateDialog.show(activity);
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        assertTrue(activity.isFinishing());
        RateDialog.show(activity);
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        config.edit().putString("rate_show", "off").commit();
        RateDialog.show(activity);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    private int sharesShown(int starts) {
        // Each call stands for one app start; idling the main looper 300 ms lets a delayed show
        // run, and the size returned is the running total of dialogs shown in this test.
        for (int i = 0; i < starts; i++) {
            ShareHelper.showShare(activity);
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        }
        return ShadowDialog.getShownDialogs().size();
    }

    @Test
    public void shareDialogShowsEveryThirdStartAndSendsTextPlain() {
        // Share is off by default, so three starts show nothing; after it is switched on, starts
        // four and five show nothing and start six shows one.
        assertEquals(0, sharesShown(3));
        // The stored text holds a literal backslash and n, and the SEND intent is expected to
        // carry a real newline in its place, as asserted below.
        config.edit().putString("share_show", "on").putString("share_text", "Get it\\nnow").commit();
        assertEquals(0, sharesShown(2));
        assertEquals(1, sharesShown(1));
        Dialog dialog = ShadowDialog.getLatestDialog();
        release(dialog, "OK");
        assertFalse(dialog.isShowing());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Get it\nnow", send.getStringExtra(Intent.EXTRA_TEXT));
        // Still 1 after three more starts: once OK has been pressed, no further share dialog
        // appears.
        assertEquals(1, sharesShown(3));
    }

    @Test
    public void reportPostsItsParamsToTjUrl() throws Exception {
        // Room for four bodies; offer drops any beyond that instead of blocking the server thread.
        BlockingQueue<String> bodies = new ArrayBlockingQueue<>(4);
        // Port 0 lets the system pick a free port, read back through getAddress, and backlog 0
        // takes the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                // The whole form body is URL-decoded, so the fields below compare as plain text.
                bodies.offer(URLDecoder.decode(new String(in.readAllBytes(), "UTF-8"), "UTF-8"));
            }
            // A length of -1 sends the 200 with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            activity.getSharedPreferences("MobCells", 0).edit()
                    .putString("tj_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/tj").commit();
            RateDialog.show(activity);
            release(ShadowDialog.getLatestDialog(), "Later");
            // The request is handled on the server's thread and may arrive after release returns,
            // so this waits up to 10 s; null means no report arrived.
            String body = bodies.poll(10, TimeUnit.SECONDS);
            assertNotNull(body);
            for (String field : new String[] {"type=rate", "click=no", "ch=googleplay", "p=" + activity.getPackageName()}) {
                // Wrapping the body in & makes each field match only as a whole name=value pair;
                // for example, p= cannot match inside another field or as a prefix of a longer
                // value.
                assertTrue(body, ("&" + body + "&").contains("&" + field + "&"));
            }
        } finally {
            server.stop(0);
        }
    }
}
