/*
 * Runs the MobCells SDK the way WelcomeActivity starts it, from a stored cell list and stored
 * click records. It checks the gift view's count or badge, the cell grid with its new flags, the
 * in-app browser a web cell opens, and the stored hview page with its flag and show counts.
 * start() seeds preferences and waits for the SDK's loader threads. Later steps take the screens
 * the SDK started from Robolectric's started-activity queue. postForm is checked against a local
 * HTTP server.
 */
package com.ralbetra.mp3player.musicplayer.mobcells;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbetra.mp3player.musicplayer.MusicPlayer.MainActivity;
import com.ralbetra.mp3player.musicplayer.MusicPlayer.MyApplication;
import com.ralbetra.mp3player.musicplayer.MusicPlayer.WelcomeActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/**
 * The SDK as WelcomeActivity starts it, from what it stored; the ad server is not there: the
 * tests' hosts file (surefire's argLine) resolves no name but localhost, so its posts fail as
 * they do offline.
 */
@RunWith(RobolectricTestRunner.class)
public class MobCellsTest {

    /**
     * Two cells: a web cell that opens a localhost page, and an app cell that names a package and
     * a store link.
     */
    private static final String LIST = "<ret unreadtype=\"11\"><llist title=\"Apps\">"
            + "<v id=\"1\" name=\"Site\" jump=\"1\" url=\"http://127.0.0.1:1/page\" vs=\"1\"/>"
            + "<a id=\"2\" name=\"Game\" jump=\"2\" package=\"com.example.game\" url=\"market://details?id=com.example.game\" vs=\"1\"/>"
            + "</llist></ret>";

    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void stopTimers() {
        MyApplication.progressTimer.cancel();
        MyApplication.startTimer.cancel();
    }

    /** Stores the cell list (and clicked records), starts the app and waits for the SDK's threads. */
    private Activity start(String smartlist, String clicks) throws Exception {
        // All three writes use commit, so they are stored before WelcomeActivity reads them.
        app.getSharedPreferences("MobCells", 0).edit().putString("smartlist", smartlist).commit();
        app.getSharedPreferences("MobCellsCache", 0).edit().putString("click_id_list", clicks).commit();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("isFirstUse", false).commit();
        Activity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Waits up to 10 seconds for each live SDK loader thread and fails if one is still
        // running, then idles the main looper so whatever they posted runs.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof SmartListLoader || t instanceof SdkInitThread || t instanceof InitHviewThread) {
                t.join(10000);
                assertFalse(t.isAlive());
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private MobCellView gift(Activity activity) {
        MobCellView view = new MobCellView(activity);
        // The looper is idled after showCell, so any update it posted lands before the view is
        // checked.
        MobCells.showCell(activity, view);
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    private Intent started(Class<?> type) {
        // Drains the queue of started activities until one of the given class turns up. Intents
        // for other classes are discarded on the way, and running out fails the test.
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        throw new AssertionError(type.getSimpleName() + " was not started");
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first, parent before children; returns the first match, or null.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A finger's tap at the middle of view, through its window as a user's touch goes. */
    private static void tap(Activity activity, View view) {
        // Unlike performClick, the touch goes through the decor view, so hit-testing decides which
        // view gets it and an overlapping view would take it.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
                    at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A grid cell: its icon area (with the new flag when it has two children) and its name. */
    private static ViewGroup cell(GridView grid, int position) {
        // Child 0 of the adapter's item view holds the icon area at index 0 and the name at index
        // 1.
        return (ViewGroup) ((ViewGroup) grid.getAdapter().getView(position, null, grid)).getChildAt(0);
    }

    @Test
    public void initCellsShowsGiftWithUnreadCount() throws Exception {
        MobCellView view = gift(start(LIST, ""));

        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(View.VISIBLE, view.unreadTextView.getVisibility());
        // With no click records both cells are unread, so the count is 2 and the badge stays
        // hidden.
        assertEquals("2", view.unreadTextView.getText().toString());
        assertEquals(View.GONE, view.badgeView.getVisibility());
    }

    @Test
    public void gridListsCellsMarksNewAndTapOpensWebview() throws Exception {
        // Click records are joined by | and each starts with a cell id, so this one marks cell 2
        // clicked and the count drops to 1.
        Activity activity = start(LIST, "2_x_1_1_x");
        MobCellView shown = gift(activity);
        assertEquals("1", shown.unreadTextView.getText().toString());

        MobCells.showGrid(activity);
        AppGridView gridView = Robolectric.buildActivity(AppGridView.class, started(AppGridView.class)).setup().get();
        GridView grid = find(gridView.getWindow().getDecorView(), GridView.class);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("Site", ((TextView) cell(grid, 0).getChildAt(1)).getText().toString());
        assertEquals("Game", ((TextView) cell(grid, 1).getChildAt(1)).getText().toString());
        // Site, not yet clicked, has the new flag as a second child; Game, already clicked, has
        // only its icon.
        assertEquals(2, ((ViewGroup) cell(grid, 0).getChildAt(0)).getChildCount());
        assertEquals(1, ((ViewGroup) cell(grid, 1).getChildAt(0)).getChildCount());

        // Clicking Site records it, clears its new flag and starts the Webview on its url.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The gift the main screen already shows drops its count.
        assertEquals(View.VISIBLE, shown.getVisibility());
        assertEquals(View.GONE, shown.unreadTextView.getVisibility());
        assertEquals(1, ((ViewGroup) cell(grid, 0).getChildAt(0)).getChildCount());

        Webview web = Robolectric.buildActivity(Webview.class, started(Webview.class)).setup().get();
        ShadowWebView page = shadowOf(web.webView);
        assertEquals("http://127.0.0.1:1/page", page.getLastLoadedUrl());
        // The loading icon shows until the page finishes.
        assertEquals(View.VISIBLE, web.loadingIcon.getVisibility());
        // A link opens in the same view, and its page finishing stops the loading icon.
        page.performSuccessfulPageLoadClientCallbacks();
        // A true return means the view loads the link itself rather than handing it to another
        // app.
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(web.webView, "http://127.0.0.1:1/next"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://127.0.0.1:1/next", page.getLastLoadedUrl());
        assertEquals(View.GONE, web.loadingIcon.getVisibility());
        // The nav bar's buttons, side by side: each does its own job on the engine's history.
        page.pushEntryToHistory("http://127.0.0.1:1/page");
        page.pushEntryToHistory("http://127.0.0.1:1/next");
        tap(web, web.backButton);
        assertEquals(1, page.getGoBackInvocations());
        tap(web, web.forwardButton);
        assertEquals(1, page.getGoForwardInvocations());
        tap(web, web.refreshButton);
        assertEquals(1, page.getReloadInvocations());
        assertFalse(web.isFinishing());
        // Only the close button finishes the browser.
        tap(web, web.closeButton);
        assertTrue(web.isFinishing());

        // The first image in the grid screen's content finishes that screen.
        find(gridView.findViewById(android.R.id.content), ImageView.class).performClick();
        assertTrue(gridView.isFinishing());
    }

    @Test
    public void storedHViewShowsAndItsCloseCountsTheShow() throws Exception {
        SharedPreferences hview = app.getSharedPreferences("MobCellsHView", 0);
        // The hview XML escapes its HTML content, and the page must receive it unescaped; startNum
        // is stored as 4.
        hview.edit().putString("isShow", "yes").putString("flag", "Sponsored").putInt("startNum", 4).putString("hview",
                "<ret show=\"yes\" idlist=\"7\"><v id=\"7\" jump=\"1\" content=\"&lt;p&gt;Hi&lt;/p&gt;\""
                        + " url=\"http://127.0.0.1:1/h\" vs=\"3\"/></ret>").commit();
        start(LIST, "");

        // It opens over the main screen, not before it, and once.
        Intent launched = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), launched.getComponent().getClassName());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Building MainActivity is what starts HView; a second showCell on the main screen starts
        // nothing more.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launched).setup().get();
        HView view = Robolectric.buildActivity(HView.class, started(HView.class)).setup().get();
        MobCells.showCell(main, null);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ViewGroup root = (ViewGroup) ((ViewGroup) view.findViewById(android.R.id.content)).getChildAt(0);
        ShadowWebView page = shadowOf(find(root, WebView.class));
        assertEquals("<p>Hi</p>", page.getLastLoadDataWithBaseURL().data);
        // The flag tab is as wide as its own text, which it hides to the left.
        int textWidth = (int) find(root.getChildAt(1), TextView.class).getPaint().measureText("Sponsored");
        assertTrue(textWidth > 0);
        assertEquals(-textWidth, ((ViewGroup.MarginLayoutParams) root.getChildAt(1).getLayoutParams()).leftMargin);
        // A mobcells jumpmarket link from the page opens the Webview on the hview item's own url.
        page.getWebViewClient().shouldOverrideUrlLoading(find(root, WebView.class), "mobcells://type=jumpmarket");
        assertEquals("http://127.0.0.1:1/h", started(Webview.class).getStringExtra("url"));

        // The root's last child is the close control: it finishes HView, counts one show and
        // stores lastShowNum 5, one more than the stored startNum.
        root.getChildAt(root.getChildCount() - 1).performClick();
        assertTrue(view.isFinishing());
        assertEquals(1, hview.getInt("showNum", 0));
        assertEquals(5, hview.getInt("lastShowNum", 0));
    }

    @Test
    public void postFormSendsParamsToServerAndReturnsBody() throws Exception {
        // Port 0 lets the system pick a free port; the handler records the posted body and answers
        // /gz with a gzip-encoded reply.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String[] body = new String[1];
        server.createContext("/", exchange -> {
            body[0] = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] reply = "<ret/>".getBytes(StandardCharsets.UTF_8);
            if (exchange.getRequestURI().getPath().equals("/gz")) {
                ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                try (GZIPOutputStream out = new GZIPOutputStream(zipped)) {
                    out.write("<ret>zipped</ret>".getBytes(StandardCharsets.UTF_8));
                }
                reply = zipped.toByteArray();
                exchange.getResponseHeaders().add("Content-Encoding", "gzip");
            }
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        try {
            Map<String, String> params = new HashMap<>();
            params.put("sdk", "1.3");
            params.put("uid", "a b");
            ResponseInfo info = new ResponseInfo();
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/cells";
            assertEquals("<ret/>", MobCellsUtil.postForm(url, params, info));
            assertEquals(200, info.statusCode);
            // The order of form fields is not fixed, so they are compared as a set; the space in
            // "a b" is sent as +.
            assertEquals(new HashSet<>(Arrays.asList("sdk=1.3", "uid=a+b")), new HashSet<>(Arrays.asList(body[0].split("&"))));
            // A gzip-encoded reply comes back decoded.
            assertEquals("<ret>zipped</ret>", MobCellsUtil.postForm(url.replace("/cells", "/gz"), params, info));
            assertTrue(info.gzipped);
        } finally {
            // Stopped with no delay, also when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void installedAppsAreSkippedChangedVersionsAreNewAndBadListsLeaveNoCells() throws Exception {
        ComponentName installed = new ComponentName("com.example.have", "com.example.have.Main");
        // The launcher filter makes the package manager report com.example.have as an installed
        // launchable app.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(installed);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(installed, launcher);
        Activity activity = start("<ret unreadtype=\"01\"><llist>"
                + "<a id=\"1\" name=\"Have\" jump=\"2\" package=\"com.example.have\" url=\"market://x\" vs=\"1\"/>"
                + "<v id=\"2\" name=\"Changed\" jump=\"1\" url=\"http://127.0.0.1:1/2\" vs=\"2\"/>"
                + "<v id=\"3\" name=\"Seen\" jump=\"1\" url=\"http://127.0.0.1:1/3\" vs=\"1\"/>"
                + "</llist></ret>", "2_x_1_1_x|3_x_1_1_x");

        List cells = MobCellsManager.getInstance().getCells();
        // Have is dropped as installed, leaving Changed and Seen, with Changed first.
        assertEquals(2, cells.size());
        assertEquals("2", ((AdItem) cells.get(0)).getId());
        // Cell 2 has a click record but its vs changed, so it counts as new again; cell 3 is
        // unchanged and stays clicked.
        assertFalse(ClickCache.isClicked("2"));
        assertTrue(ClickCache.isClicked("3"));
        MobCellView view = gift(activity);
        // With this list's unreadtype the gift shows the badge instead of a count.
        assertEquals(View.VISIBLE, view.badgeView.getVisibility());
        assertEquals(View.GONE, view.unreadTextView.getVisibility());

        // An unclosed v element makes the list unparseable, and the manager then holds no cells at
        // all.
        start("<ret><llist><v id=\"4\"></llist></ret>", "");
        assertNull(MobCellsManager.getInstance().getCells());
    }
}
