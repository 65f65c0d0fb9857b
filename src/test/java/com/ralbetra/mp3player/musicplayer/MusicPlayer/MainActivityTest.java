/*
 * Drives MainActivity under Robolectric. Each test seeds songs through MusicDatabase, builds the
 * activity, and checks the home grid, category and song lists, player bar, popups, menus, dialogs,
 * skins and lyrics by the views, intents and broadcasts they produce. State is shared through
 * MyApplication's static fields (playlist, current song, index, media player, timers): tests set
 * them before start and read them after clicks. setUp and tearDown cancel the timers so no timed
 * work runs during or after a test.
 */
package com.ralbetra.mp3player.musicplayer.MusicPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.ralbetra.mp3player.R;
import com.ralbetra.mp3player.musicplayer.MyView.LyricView;
import com.ralbetra.mp3player.musicplayer.adapter.CategoryAdapter;
import com.ralbetra.mp3player.musicplayer.adapter.MusicAdapter;
import com.ralbetra.mp3player.musicplayer.data.MusicDatabase;
import com.ralbetra.mp3player.musicplayer.e.Music;
import com.ralbetra.mp3player.musicplayer.e.PlaylistInfo;
import com.ralbetra.mp3player.musicplayer.equalizer.EqualizerActivity;
import com.ralbetra.mp3player.musicplayer.mobcells.AppGridView;
import com.ralbetra.mp3player.musicplayer.service.MusicPlayService;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Prefix of every action the bar broadcasts and the activity listens for; tests append names
     * such as PLAY or MUSIC_CHANGED.
     */
    private static final String ACTION = "com.mp3musicdownloaderpro.mp3download.musicplayer.action.";
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        // Its plain start of the service, 2 s after launch, would race the ones the tests check.
        MyApplication.startTimer.cancel();
    }

    @After
    public void tearDown() {
        // Both timers are static, so they are cancelled after every test, leaving them stopped for
        // the next.
        MyApplication.progressTimer.cancel();
        MyApplication.startTimer.cancel();
    }

    private static Music song(int id, String title, String path, String album, String artist) {
        // The two numbers give the "2048 KB" (2048 * 1024 bytes / 1024) and "3:05" (185 s is 3 min
        // 5 s) that the details test looks for; the folder is the path's parent.
        return new Music(id, title, path, 2048 * 1024, 185000, album, id, artist, new File(path).getParent());
    }

    private ArrayList<Music> addSongs(Music... songs) {
        // Copied into a plain ArrayList, the type that both addSongs and MyApplication.playlist
        // take.
        ArrayList<Music> list = new ArrayList<Music>(Arrays.asList(songs));
        MusicDatabase database = new MusicDatabase(app);
        database.addSongs(list);
        database.close();
        return list;
    }

    /**
     * Three songs in two folders: Ann has Alpha and Beta on First, Bob has Gamma on Second. The
     * grid and category counts asserted below follow from this.
     */
    private ArrayList<Music> library() {
        return addSongs(song(1, "Alpha", "/music/a/alpha.mp3", "First", "Ann"),
                song(2, "Beta", "/music/a/beta.mp3", "First", "Ann"),
                song(3, "Gamma", "/music/b/gamma.mp3", "Second", "Bob"));
    }

    private void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Idles after setup so work posted during creation has run before the test looks at views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private GridView grid() {
        return (GridView) activity.findViewById(R.id.home_grid);
    }

    private ListView list() {
        return (ListView) activity.findViewById(R.id.list_items);
    }

    /**
     * The now-playing page, which the pager builds once it is near.
     */
    private LyricView lyricView() {
        ((ViewPager) activity.findViewById(R.id.main_pager)).setCurrentItem(2);
        // Idling lets the pager build the page for item 2 before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        return (LyricView) activity.findViewById(R.id.lyric_view);
    }

    private int pagerItem() {
        return ((ViewPager) activity.findViewById(R.id.main_pager)).getCurrentItem();
    }

    private static void click(android.widget.AdapterView<?> view, int position) {
        ListAdapter adapter = (ListAdapter) view.getAdapter();
        // performItemClick needs a row view, so one is built from the adapter, and the adapter's
        // id is passed so listeners see real values.
        view.performItemClick(adapter.getView(position, null, view), position, adapter.getItemId(position));
    }

    private Intent nextActivity() {
        return shadowOf(activity).getNextStartedActivity();
    }

    private Intent nextService() {
        return shadowOf(app).getNextStartedService();
    }

    private void broadcast(String action, int progress) {
        // musicProgress is the playback position in ms for MEDIAPLAYER_INFO; other actions get 0.
        app.sendBroadcast(new Intent(ACTION + action).putExtra("musicProgress", progress));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The text of the line LyricView draws highlighted: its first drawText(String, ...) call.
     */
    private String highlightedLyric() {
        final List<String> drawn = new ArrayList<String>();
        LyricView lyricView = lyricView();
        // A fixed 400 by 400 layout gives the view bounds to draw into.
        lyricView.layout(0, 0, 400, 400);
        // The canvas records text instead of drawing, so the drawText calls become a list in call
        // order.
        lyricView.draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        });
        // Null when no text was drawn, as with an empty lyric list.
        return drawn.isEmpty() ? null : drawn.get(0);
    }

    /**
     * The bar's shown line. Robolectric's ViewAnimator shadow keeps the shown child apart from
     * the switcher's own, so the text is read from both of PushView's children.
     */
    private String barText() {
        // First runs 600 ms of main-looper time, so timed work on the bar has finished.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        ViewGroup pushView = (ViewGroup) activity.findViewById(R.id.bar_push_view);
        // The texts are joined, so an exact match passes only when the other child shows no text;
        // an empty bar gives "".
        return "" + ((TextView) pushView.getChildAt(0)).getText() + ((TextView) pushView.getChildAt(1)).getText();
    }

    @Test
    public void homeGridListsCollectionsWithGiftCellLast() {
        library();
        start();
        GridView grid = grid();
        // Four collections plus the gift cell make five.
        assertEquals(5, grid.getCount());
        PlaylistInfo songs = (PlaylistInfo) grid.getAdapter().getItem(0);
        assertEquals("All Songs", songs.getName());
        // Three seeded songs give "3 Songs", and the two artists Ann and Bob give "2 Artists".
        assertEquals("3 Songs", songs.getTitle());
        assertEquals("2 Artists", ((PlaylistInfo) grid.getAdapter().getItem(1)).getTitle());
        // Scrolled one row at a time, the grid recycles its cells: the last slot is still the gift.
        int row = grid.getChildAt(0).getHeight() + grid.getVerticalSpacing();
        // Resizing the grid to exactly one row plus padding forces cells to scroll off and be
        // recycled.
        int width = grid.getWidth(), height = row + grid.getPaddingTop() + grid.getPaddingBottom();
        grid.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, width, height);
        // Four half-row scrolls move two rows in total, enough to bring the last item into view.
        for (int i = 0; i < 4; i++) {
            grid.scrollListBy(row / 2);
        }
        assertEquals(4, grid.getLastVisiblePosition());
        // A recycled collection cell in the gift slot would contain R.id.layout and fail this
        // check.
        assertNull(grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.layout));
        click(grid, 4);
        assertEquals(AppGridView.class.getName(), nextActivity().getComponent().getClassName());
        assertEquals(0, pagerItem());
    }

    @Test
    public void categoryOpensItsSongsAndSongTapStartsPlayback() {
        library();
        start();
        click(grid(), 1);
        assertEquals(1, pagerItem());
        assertTrue(list().getAdapter() instanceof CategoryAdapter);
        // Position 1 is Artists: Ann and Bob make two rows.
        assertEquals(2, list().getCount());
        // Ann's row opens her two songs; tapping the second (Beta) starts playback with those two
        // as the playlist.
        click(list(), 0);
        assertTrue(list().getAdapter() instanceof MusicAdapter);
        assertEquals(2, list().getCount());
        click(list(), 1);
        Intent service = nextService();
        assertEquals(MusicPlayService.class.getName(), service.getComponent().getClassName());
        assertTrue(service.getBooleanExtra("play", false));
        assertEquals("Beta", MyApplication.currentSong.getTitle());
        assertEquals(2, MyApplication.playlist.size());
        // Back: the song list returns to its category list, then to the home grid.
        activity.onBackPressed();
        assertTrue(list().getAdapter() instanceof CategoryAdapter);
        assertEquals(1, pagerItem());
        activity.onBackPressed();
        assertEquals(0, pagerItem());
        // The second back press only moves the pager back to home; the activity stays open.
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void playerBarButtonsSendTheirActionsAndBarFollowsTheSong() throws Exception {
        ArrayList<Music> songs = library();
        start();
        // Each bar button broadcasts one action, so the click order must match the asserted order.
        activity.findViewById(R.id.btn_bar_prev).performClick();
        activity.findViewById(R.id.btn_bar_play).performClick();
        activity.findViewById(R.id.btn_bar_next).performClick();
        List<String> actions = new ArrayList<String>();
        // getBroadcastIntents lists every broadcast sent in this test, in order.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            actions.add(intent.getAction());
        }
        assertEquals(Arrays.asList(ACTION + "PREVIOUS", ACTION + "PLAY", ACTION + "NEXT"), actions);
        Button play = (Button) activity.findViewById(R.id.btn_bar_play);
        // With nothing playing, the button reads Play.
        assertEquals("Play", play.getText().toString());
        // Media info for the path lets the shadow player prepare and start; the STATUS_CHANGED
        // broadcast is what turns the label to Pause.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/music/b/gamma.mp3"), new ShadowMediaPlayer.MediaInfo(185000, 0));
        MyApplication.mediaPlayer.setDataSource("/music/b/gamma.mp3");
        MyApplication.mediaPlayer.prepare();
        MyApplication.mediaPlayer.start();
        broadcast("STATUS_CHANGED", 0);
        assertEquals("Pause", play.getText().toString());
        MyApplication.playlist = songs;
        MyApplication.currentSong = songs.get(2);
        broadcast("MUSIC_CHANGED", 0);
        assertEquals("Gamma", barText());
        broadcast("MEDIAPLAYER_INFO", 92500);
        // 92500 ms of a 185000 ms song is half, shown as 500, so the bar's progress is on a 0 to
        // 1000 scale.
        assertEquals(500, ((android.widget.ProgressBar) activity.findViewById(R.id.bar_progress)).getProgress());
    }

    @Test
    public void playlistPopupPlaysTheChosenSong() {
        MyApplication.playlist = library();
        start();
        activity.findViewById(R.id.btn_bar_list).performClick();
        ListPopupWindow popup = shadowOf(app).getLatestListPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals(3, popup.getListView().getCount());
        // Choosing row 2 sets the index and the current song, starts the service with play, and
        // dismisses the popup.
        popup.performItemClick(2);
        assertEquals(2, MyApplication.currentIndex);
        assertEquals("Gamma", MyApplication.currentSong.getTitle());
        assertTrue(nextService().getBooleanExtra("play", false));
        assertTrue(!popup.isShowing());
    }

    @Test
    public void showMoreMenuDetailsShowsTheSong() {
        library();
        start();
        // The list page starts on all songs; the row's more button opens showMoreMenu.
        View row = list().getAdapter().getView(2, null, list());
        row.findViewById(R.id.item_more).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Item 1 is the details entry and item 0 the play entry, as the checks after each click
        // show.
        assertEquals(2, menu.getMenu().size());
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(1));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        String message = shadowOf(dialog).getMessage().toString();
        // Checks the title, artist, album, 185000 ms as 3:05, 2048 * 1024 bytes as 2048 KB, and
        // the path; the message doubles as the failure text.
        assertTrue(message, message.contains("Gamma") && message.contains("Bob") && message.contains("Second")
                && message.contains("3:05") && message.contains("2048 KB") && message.contains("/music/b/gamma.mp3"));
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        assertEquals("Gamma", MyApplication.currentSong.getTitle());
        assertTrue(nextService().getBooleanExtra("play", false));
    }

    @Test
    public void optionsMenuOpensEachScreen() {
        start();
        // Each click is followed at once by its nextActivity read, because the queue hands back
        // starts in order.
        shadowOf(activity).clickMenuItem(R.id.menu_scan);
        assertEquals(ScanMusicActivity.class.getName(), nextActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.menu_skin);
        assertEquals(SkinSetting.class.getName(), nextActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.menu_equalizer);
        assertEquals(EqualizerActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    @Test
    public void backFromHomeShowsRateDialogAndLaterFinishes() {
        start();
        // On the home page, back shows the rate dialog instead of finishing.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(!activity.isFinishing());
        Button later = firstButton(dialog.getWindow().getDecorView());
        // A full down-then-up touch sends the click through the button's touch handling, as a
        // finger would.
        later.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        later.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertTrue(!dialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    /**
     * Depth-first, returning the first Button in child order; the test takes that to be the
     * dialog's later button.
     */
    private static Button firstButton(View view) {
        if (view instanceof Button) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button button = firstButton(((ViewGroup) view).getChildAt(i));
                if (button != null) {
                    return button;
                }
            }
        }
        return null;
    }

    @Test
    public void skinChosenInSkinSettingBecomesTheBackground() {
        start();
        shadowOf(activity).clickMenuItem(R.id.menu_skin);
        // Paused and stopped as it would be behind SkinSetting, then restarted after the choice,
        // so the background check sees what the restart applied.
        controller.pause().stop();
        SkinSetting skin = Robolectric.buildActivity(SkinSetting.class, nextActivity()).setup().get();
        GridView skinGrid = (GridView) skin.findViewById(R.id.grid_skin_view);
        // The item id is a drawable id; it must differ from wallpaper1 so the check tells the
        // chosen skin apart.
        int chosen = (int) skinGrid.getAdapter().getItemId(2);
        assertNotEquals(R.drawable.wallpaper1, chosen);
        click(skinGrid, 2);
        assertTrue(skin.isFinishing());
        controller.restart().resume();
        View background = activity.findViewById(R.id.main_layout);
        // getCreatedFromResId gives the resource the background drawable was loaded from.
        assertEquals(chosen, shadowOf(background.getBackground()).getCreatedFromResId());
    }

    @Test
    public void lrcBesideTheSongFillsLyricViewAndFollowsPosition() throws Exception {
        File dir = new File(app.getCacheDir(), "songs");
        dir.mkdirs();
        FileWriter lrc = new FileWriter(new File(dir, "alpha.lrc"));
        // The ti tag has no time and is not a line; the three timed lines become 1000, 3500 and
        // 62250 ms (1 min 2.25 s).
        lrc.write("[ti:Alpha]\n[00:01.00]first line\n[00:03.50]second line\n[01:02.25]last line\n");
        lrc.close();
        // The .lrc shares the song's folder and base name, which is how the lyric is matched.
        Music alpha = song(1, "Alpha", new File(dir, "alpha.mp3").getPath(), "First", "Ann");
        MyApplication.playlist = addSongs(alpha);
        MyApplication.currentSong = alpha;
        start();
        LyricView lyricView = lyricView();
        assertEquals(3, lyricView.getLyricList().size());
        assertEquals("second line", lyricView.getLyricList().get(1).getName());
        assertEquals(3500, lyricView.getLyricList().get(1).getSongCount());
        assertEquals(62250, lyricView.getLyricList().get(2).getSongCount());
        // At position 0 the first line is highlighted; 4000 ms is past 3500 and before 62250, so
        // the second line takes over.
        assertEquals("first line", highlightedLyric());
        broadcast("MEDIAPLAYER_INFO", 4000);
        assertEquals("second line", highlightedLyric());
        // Rule: a song without a .lrc resets the view.
        MyApplication.currentSong = song(2, "Beta", new File(dir, "beta.mp3").getPath(), "First", "Ann");
        broadcast("MUSIC_CHANGED", 0);
        assertTrue(lyricView.getLyricList().isEmpty());
        assertEquals(null, highlightedLyric());
    }

    @Test
    public void emptyLibraryShowsEmptyListsAndABlankBar() {
        // Clears static state that an earlier test may have left.
        MyApplication.currentSong = null;
        MyApplication.playlist = new ArrayList<Music>();
        start();
        assertEquals(5, grid().getCount());
        assertEquals("0 Songs", ((PlaylistInfo) grid().getAdapter().getItem(0)).getTitle());
        assertEquals(0, list().getCount());
        // Position 3 is Folders, which is empty for an empty library.
        click(grid(), 3);
        assertEquals(0, list().getCount());
        // With no current song, both bar texts are empty.
        assertEquals("", barText());
        activity.findViewById(R.id.btn_bar_list).performClick();
        assertEquals(0, shadowOf(app).getLatestListPopupWindow().getListView().getCount());
        assertTrue(lyricView().getLyricList().isEmpty());
    }
}
