/*
 * onCreate builds three pages (home grid at index 0, list at 1, now-playing at 2) into the pager
 * and wires the bar buttons to the service's broadcast actions. It also registers a receiver that
 * routes song, status and progress broadcasts to updateSong, updatePlayButton and updateProgress.
 * listType and shownCategory together record what the list page shows; onResume rebuilds the list
 * from them, and the back key walks up from a category's songs, to the category list, to home.
 * shownSongs is exactly the list handed to MusicPlayService.playList, so a row position is also a
 * playback index.
 */
package com.ralbetra.mp3player.musicplayer.MusicPlayer;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralbetra.mp3player.R;
import com.ralbetra.mp3player.helpers.BarHelper;
import com.ralbetra.mp3player.helpers.BaseActivity;
import com.ralbetra.mp3player.helpers.ThemeHelper;
import com.ralbetra.mp3player.musicplayer.MyView.LyricView;
import com.ralbetra.mp3player.musicplayer.adapter.CategoryAdapter;
import com.ralbetra.mp3player.musicplayer.adapter.FolderGridAdapter;
import com.ralbetra.mp3player.musicplayer.adapter.MusicAdapter;
import com.ralbetra.mp3player.musicplayer.adapter.PopupListAdapter;
import com.ralbetra.mp3player.musicplayer.adapter.ViewPagerAdapter;
import com.ralbetra.mp3player.musicplayer.custom.PushView;
import com.ralbetra.mp3player.musicplayer.data.MusicDatabase;
import com.ralbetra.mp3player.musicplayer.e.ArtistInfo;
import com.ralbetra.mp3player.musicplayer.e.Music;
import com.ralbetra.mp3player.musicplayer.e.MusicFolder;
import com.ralbetra.mp3player.musicplayer.e.PlaylistInfo;
import com.ralbetra.mp3player.musicplayer.equalizer.EqualizerActivity;
import com.ralbetra.mp3player.musicplayer.mobcells.MobCellView;
import com.ralbetra.mp3player.musicplayer.mobcells.MobCells;
import com.ralbetra.mp3player.musicplayer.ratedialog.RateDialog;
import com.ralbetra.mp3player.musicplayer.ratedialog.ShareHelper;
import com.ralbetra.mp3player.musicplayer.service.MusicPlayService;
import com.ralbetra.mp3player.musicplayer.util.AlbumArtLoader;
import com.ralbetra.mp3player.musicplayer.util.PlaylistUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The hub: a pager over the home grid, a list page and a now-playing page, with the player bar
 * below it. It follows the service's broadcasts to redraw the bar, the lists and the lyrics.
 */
public class MainActivity extends BaseActivity {
    /**
     * Progress broadcast; its "musicProgress" extra is compared with lyric times in milliseconds
     * and divided by the song duration.
     */
    private static final String ACTION_MEDIAPLAYER_INFO = "com.mp3musicdownloaderpro.mp3download.musicplayer.action.MEDIAPLAYER_INFO";
    /**
     * Home grid positions, in the order PlaylistUtils.getPlaylists() lists the collections.
     */
    private static final int LIST_SONGS = 0;
    private static final int LIST_ARTISTS = 1;
    private static final int LIST_ALBUMS = 2;
    private static final int LIST_FOLDERS = 3;
    /**
     * Item ids for the per-row popup in showMoreMenu; MoreMenuClickListener treats any id other
     * than MENU_PLAY as details.
     */
    private static final int MENU_PLAY = 1;
    private static final int MENU_DETAILS = 2;
    /**
     * One "[mm:ss.xx]text" line of a .lrc file.
     */
    private static final Pattern LRC_LINE = Pattern.compile("\\[(\\d+):(\\d+(?:\\.\\d+)?)\\](.*)");

    /**
     * Opened in onCreate and closed in onDestroy; every list query goes through it.
     */
    private MusicDatabase musicDatabase;
    private ViewPager viewPager;
    private FolderGridAdapter homeAdapter;
    private TextView listTitle;
    private ListView listView;
    private MusicAdapter musicAdapter;
    private CategoryAdapter categoryAdapter;
    /**
     * Replaced, not copied, by showSongs; list clicks and the more menu index into it by row
     * position.
     */
    private ArrayList<Music> shownSongs = new ArrayList<Music>();
    /**
     * Which collection the list page belongs to; showCategorySongs also reads it to choose the
     * artist, album or folder query.
     */
    private int listType = LIST_SONGS;
    /**
     * Null while a collection's top level is shown; non-null means the list page shows this
     * category's songs, which onBackPressed and onResume rely on.
     */
    private MusicFolder shownCategory;
    private ImageView barAlbum;
    private ImageView playingAlbum;
    private PushView pushView;
    private ProgressBar progressBar;
    private Button playButton;
    private LyricView lyricView;
    /**
     * Both stay null until the playlist popup is first opened, hence the null check in updateSong.
     */
    private PopupListAdapter popupAdapter;
    private ListPopupWindow playlistPopup;
    /**
     * Registered in onCreate and unregistered in onDestroy, so the views keep updating while the
     * activity is paused.
     */
    private BroadcastReceiver playerReceiver;

    /**
     * The grid position is passed straight to showList as the list type, then the pager turns to
     * the list page at index 1.
     */
    class HomeItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The last cell is the gift cell, which opens the ad SDK's app grid.
            if (position == parent.getCount() - 1) {
                MobCells.showGrid(MainActivity.this);
            } else {
                showList(position);
                viewPager.setCurrentItem(1);
            }
        }
    }

    /**
     * The adapter currently set on the list tells the mode: a category row drills into its songs,
     * while a song row starts playback of the whole shown list from that row.
     */
    class ListItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (parent.getAdapter() == categoryAdapter) {
                showCategorySongs((MusicFolder) categoryAdapter.getItem(position));
            } else {
                MusicPlayService.playList(MainActivity.this, shownSongs, position);
            }
        }
    }

    class PopupItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The popup's adapter was built from the same getPlaylist() list, so the tapped row is
            // a valid index into it.
            MusicPlayService.playList(MainActivity.this, MyApplication.getInstance().getPlaylist(), position);
            playlistPopup.dismiss();
        }
    }

    /**
     * Sends the same broadcast as the notification's button.
     */
    class ActionClickListener implements View.OnClickListener {
        private final String action;

        ActionClickListener(String action) {
            this.action = action;
        }

        @Override
        public void onClick(View v) {
            sendBroadcast(new Intent(action));
        }
    }

    /**
     * Opens the popup fresh on each click, so it shows the playlist as it stands at that moment.
     */
    class PlaylistClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            showPlaylistPopup(v);
        }
    }

    /**
     * Opens the menu that onCreateOptionsMenu inflates; the selection is handled in
     * onOptionsItemSelected.
     */
    class MenuClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            openOptionsMenu();
        }
    }

    /**
     * Holds the row position captured when the popup opened and reads shownSongs only when an item
     * is chosen.
     */
    class MoreMenuClickListener implements PopupMenu.OnMenuItemClickListener {
        private final int position;

        MoreMenuClickListener(int position) {
            this.position = position;
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            if (item.getItemId() == MENU_PLAY) {
                MusicPlayService.playList(MainActivity.this, shownSongs, position);
            } else {
                showDetails(shownSongs.get(position));
            }
            return true;
        }
    }

    /**
     * One receiver for all three actions; any other action is ignored.
     */
    class PlayerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (MusicPlayService.ACTION_MUSIC_CHANGED.equals(intent.getAction())) {
                updateSong();
            } else if (MusicPlayService.ACTION_STATUS_CHANGED.equals(intent.getAction())) {
                updatePlayButton();
            } else if (ACTION_MEDIAPLAYER_INFO.equals(intent.getAction())) {
                // A broadcast without the extra moves the bar and the lyrics back to 0.
                updateProgress(intent.getIntExtra("musicProgress", 0));
            }
        }
    }

    /**
     * The more button of MusicAdapter's row at position of the shown songs.
     */
    public void showMoreMenu(View v, int position) {
        PopupMenu menu = new PopupMenu(this, v);
        // The order arguments 0 and 1 put Play above Details.
        menu.getMenu().add(0, MENU_PLAY, 0, R.string.more_play);
        menu.getMenu().add(0, MENU_DETAILS, 1, R.string.more_details);
        menu.setOnMenuItemClickListener(new MoreMenuClickListener(position));
        menu.show();
    }

    private void showDetails(Music music) {
        // The duration is divided down to whole seconds for an m:ss label, e.g. 245000 gives 245
        // s, shown as "4:05"; the size is shown in whole KB.
        int seconds = music.getDuration() / 1000;
        new AlertDialog.Builder(this)
                .setTitle(music.getTitle())
                .setMessage(getString(R.string.song_details, music.getTitle(), music.getArtist(), music.getAlbum(),
                        String.format("%d:%02d", seconds / 60, seconds % 60), music.getSize() / 1024, music.getFilePath()))
                .setPositiveButton(R.string.details_ok, null)
                .show();
    }

    /**
     * Builds a new adapter and popup on every call, keeping both in fields so updateSong can
     * refresh the highlight and the item listener can dismiss the popup.
     */
    private void showPlaylistPopup(View anchor) {
        popupAdapter = new PopupListAdapter(this, MyApplication.getInstance().getPlaylist());
        playlistPopup = new ListPopupWindow(this);
        playlistPopup.setAdapter(popupAdapter);
        playlistPopup.setAnchorView(anchor);
        // Spans the full screen width; modal, so a touch outside closes the popup first.
        playlistPopup.setWidth(getResources().getDisplayMetrics().widthPixels);
        playlistPopup.setModal(true);
        playlistPopup.setOnItemClickListener(new PopupItemClickListener());
        playlistPopup.show();
    }

    /**
     * Resets shownCategory so the collection's top level shows. Any type other than artists,
     * albums or folders falls back to all songs and normalises listType, e.g. type 7 becomes
     * LIST_SONGS.
     */
    private void showList(int type) {
        listType = type;
        shownCategory = null;
        if (type == LIST_ARTISTS) {
            showCategories(R.string.list_artists, musicDatabase.getAllArtists());
        } else if (type == LIST_ALBUMS) {
            showCategories(R.string.list_albums, musicDatabase.getAllAlbums());
        } else if (type == LIST_FOLDERS) {
            showCategories(R.string.list_folders, musicDatabase.getAllFolders());
        } else {
            listType = LIST_SONGS;
            showSongs(getString(R.string.list_songs), musicDatabase.getAllSongs());
        }
    }

    /**
     * Swapping the list's adapter is what ListItemClickListener later checks to tell categories
     * from songs.
     */
    private void showCategories(int titleId, ArrayList<MusicFolder> folders) {
        listTitle.setText(titleId);
        categoryAdapter.updateItems(folders);
        listView.setAdapter(categoryAdapter);
    }

    /**
     * shownCategory is set first so back and onResume can reopen this same category. Artists and
     * albums match by name; every other type, i.e. folders, matches by path.
     */
    private void showCategorySongs(MusicFolder folder) {
        shownCategory = folder;
        if (listType == LIST_ARTISTS) {
            showSongs(folder.getName(), musicDatabase.getSongsByArtist(folder.getName()));
        } else if (listType == LIST_ALBUMS) {
            showSongs(folder.getName(), musicDatabase.getSongsByAlbum(folder.getName()));
        } else {
            showSongs(folder.getName(), musicDatabase.getSongsInFolder(folder.getPath()));
        }
    }

    /**
     * The same list goes to shownSongs and to the adapter, keeping row positions and playback
     * indices aligned.
     */
    private void showSongs(String title, ArrayList<Music> songs) {
        listTitle.setText(title);
        shownSongs = songs;
        musicAdapter.updateItems(songs);
        listView.setAdapter(musicAdapter);
    }

    /**
     * Title, artist and album cycle in the bar; the art and the list highlights follow the song.
     */
    private void updateSong() {
        // With no current song the list stays empty, which clears the cycling text.
        ArrayList<String> lines = new ArrayList<String>();
        if (MyApplication.currentSong != null) {
            lines.add(MyApplication.getCurrentTitle());
            lines.add(MyApplication.getCurrentArtist());
            lines.add(MyApplication.getCurrentAlbum());
        }
        pushView.setTextList(lines);
        // If the art cannot be found, both images keep their previous bitmap.
        try {
            // Same lookup as the notification: the song id and the album id.
            Bitmap art = AlbumArtLoader.loadAlbumArt(this, MyApplication.getCurrentSongId(), MyApplication.getCurrentAlbumId(), true);
            barAlbum.setImageBitmap(art);
            playingAlbum.setImageBitmap(art);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // Redrawing all three lists moves the now-playing highlight to the new song.
        musicAdapter.notifyDataSetChanged();
        categoryAdapter.notifyDataSetChanged();
        if (popupAdapter != null) {
            popupAdapter.notifyDataSetChanged();
        }
        // Lyrics are reloaded per song, so the playing page never keeps the previous song's lines.
        loadLyric();
    }

    private void updatePlayButton() {
        // The label shows the action a press would take: Pause while playing, Play otherwise.
        playButton.setText(MyApplication.getInstance().isPlaying() ? R.string.bar_pause : R.string.bar_play);
    }

    private void updateProgress(int position) {
        // Per-mille of the song; long arithmetic, so long songs do not overflow.
        progressBar.setProgress((int) (position * 1000L / MyApplication.getCurrentSongDuration()));
        // The lyric line is the last one whose time has been reached.
        int index = 0;
        // If the position is before the first line, or there are no lines, the index stays 0. E.g.
        // lines at 0, 5000 and 9000 ms with position 7000 give index 1.
        for (int i = 0; i < lyricView.getLyricList().size(); i++) {
            if (lyricView.getLyricList().get(i).getSongCount() <= position) {
                index = i;
            }
        }
        lyricView.setIndex(index);
        lyricView.invalidate();
    }

    /**
     * Lines of the .lrc file beside the current song (same name, .lrc extension); without one
     * the view is reset.
     */
    private void loadLyric() {
        // An empty result means no song, no file, no matching line or a read error.
        ArrayList<ArtistInfo> lines = readLyric(MyApplication.currentSong);
        if (lines.isEmpty()) {
            lyricView.reset();
        } else {
            lyricView.setLyricList(lines);
            lyricView.setIndex(0);
            lyricView.invalidate();
        }
    }

    private ArrayList<ArtistInfo> readLyric(Music music) {
        ArrayList<ArtistInfo> lines = new ArrayList<ArtistInfo>();
        if (music == null || music.getFilePath() == null) {
            return lines;
        }
        String path = music.getFilePath();
        int dot = path.lastIndexOf('.');
        // A dot counts as an extension only if it follows the last slash: "/music/song.mp3" gives
        // "/music/song.lrc", while "/music/a.b/song" gives "/music/a.b/song.lrc".
        File lrcFile = new File((dot > path.lastIndexOf('/') ? path.substring(0, dot) : path) + ".lrc");
        if (!lrcFile.exists()) {
            return lines;
        }
        try {
            // The file is decoded as UTF-8.
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(lrcFile), "UTF-8"));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    // Lines are trimmed and must match as a whole; tag lines such as "[ar:...]"
                    // have no digits after the bracket, so they are skipped.
                    Matcher matcher = LRC_LINE.matcher(line.trim());
                    if (matcher.matches()) {
                        ArtistInfo sentence = new ArtistInfo();
                        sentence.setName(matcher.group(3).trim());
                        // Minutes plus fractional seconds in milliseconds, e.g. "[01:02.50]" gives
                        // 60000 + round(2.5 * 1000) = 62500.
                        sentence.setSongCount(Integer.parseInt(matcher.group(1)) * 60000
                                + Math.round(Float.parseFloat(matcher.group(2)) * 1000));
                        lines.add(sentence);
                    }
                }
            } finally {
                // Closes the reader even when parsing throws.
                reader.close();
            }
        } catch (IOException e) {
            // Lines read before the error are still returned.
            e.printStackTrace();
        }
        return lines;
    }

    @Override
    public void onBackPressed() {
        // Steps back one level: from a category's songs to the category list, from any other page
        // to home, and on home opens RateDialog instead of calling super.
        if (viewPager.getCurrentItem() == 1 && shownCategory != null) {
            showList(listType);
        } else if (viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(0);
        } else {
            RateDialog.show(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main_activity);
        // Runs after setContentView, as initBase expects; it sets the activity field used by the
        // theme and bar helpers next.
        initBase();
        ThemeHelper.applyTheme(getApplicationContext(), activity);
        BarHelper.applyStatusBar(getApplicationContext(), activity);
        musicDatabase = new MusicDatabase(this);

        // Pages are inflated without a parent; the pager adapter takes them in the order home,
        // list, playing, and indices 0 and 1 used elsewhere depend on that order.
        View homePage = getLayoutInflater().inflate(R.layout.main_page_home, null);
        View listPage = getLayoutInflater().inflate(R.layout.main_page_list, null);
        View playingPage = getLayoutInflater().inflate(R.layout.main_page_playing, null);
        GridView homeGrid = (GridView) homePage.findViewById(R.id.home_grid);
        // The adapters start empty; onResume fills them before the first frame.
        homeAdapter = new FolderGridAdapter(this, null);
        homeGrid.setAdapter(homeAdapter);
        homeGrid.setOnItemClickListener(new HomeItemClickListener());
        listTitle = (TextView) listPage.findViewById(R.id.list_title);
        listView = (ListView) listPage.findViewById(R.id.list_items);
        listView.setOnItemClickListener(new ListItemClickListener());
        musicAdapter = new MusicAdapter(this, null, false);
        categoryAdapter = new CategoryAdapter(this, null);
        playingAlbum = (ImageView) playingPage.findViewById(R.id.iv_playing_album);
        lyricView = (LyricView) playingPage.findViewById(R.id.lyric_view);
        ArrayList<View> pages = new ArrayList<View>();
        pages.add(homePage);
        pages.add(listPage);
        pages.add(playingPage);
        viewPager = (ViewPager) findViewById(R.id.main_pager);
        viewPager.setAdapter(new ViewPagerAdapter(pages));

        barAlbum = (ImageView) findViewById(R.id.iv_bar_album);
        pushView = (PushView) findViewById(R.id.bar_push_view);
        progressBar = (ProgressBar) findViewById(R.id.bar_progress);
        playButton = (Button) findViewById(R.id.btn_bar_play);
        playButton.setOnClickListener(new ActionClickListener(MusicPlayService.ACTION_PLAY));
        findViewById(R.id.btn_bar_prev).setOnClickListener(new ActionClickListener(MusicPlayService.ACTION_PREVIOUS));
        findViewById(R.id.btn_bar_next).setOnClickListener(new ActionClickListener(MusicPlayService.ACTION_NEXT));
        findViewById(R.id.btn_bar_list).setOnClickListener(new PlaylistClickListener());
        findViewById(R.id.btn_main_menu).setOnClickListener(new MenuClickListener());

        // Hosts the ad SDK's cell view inside the layout's container.
        MobCellView cellView = new MobCellView(this);
        ((FrameLayout) findViewById(R.id.main_cell_container)).addView(cellView);
        MobCells.showCell(this, cellView);

        playerReceiver = new PlayerReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(MusicPlayService.ACTION_MUSIC_CHANGED);
        filter.addAction(MusicPlayService.ACTION_STATUS_CHANGED);
        filter.addAction(ACTION_MEDIAPLAYER_INFO);
        registerReceiver(playerReceiver, filter);

        // Broadcasts sent before the receiver existed were missed, so the bar, button and progress
        // are drawn once from MyApplication's current state.
        updateSong();
        updatePlayButton();
        updateProgress(MyApplication.playbackPosition);
        ShareHelper.showShare(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on each return, so a new skin or a rescan shows.
        findViewById(R.id.main_layout).setBackgroundResource(MyApplication.getWallpaperId());
        ArrayList<PlaylistInfo> collections = PlaylistUtils.getPlaylists();
        // FolderGridAdapter draws its last cell as the gift cell, from no item data.
        collections.add(new PlaylistInfo());
        homeAdapter.setItems(collections);
        homeAdapter.notifyDataSetChanged();
        // Reopens whichever level was showing, re-running the query so a rescan is reflected.
        if (shownCategory != null) {
            showCategorySongs(shownCategory);
        } else {
            showList(listType);
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate.
        unregisterReceiver(playerReceiver);
        musicDatabase.close();
        // Handed to the ad SDK as the activity goes away.
        MobCells.refreshCells(this);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_scan:
                startActivity(new Intent(this, ScanMusicActivity.class));
                return true;
            case R.id.menu_skin:
                startActivity(new Intent(this, SkinSetting.class));
                return true;
            case R.id.menu_equalizer:
                startActivity(new Intent(this, EqualizerActivity.class));
                return true;
            case R.id.menu_exit:
                // MyApplication finishes every activity registered through initBase.
                MyApplication.getInstance().exitApp();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
