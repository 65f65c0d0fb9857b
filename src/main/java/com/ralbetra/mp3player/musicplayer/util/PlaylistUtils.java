/*
 * Builds the four fixed home-grid entries from live counts in the music database. Each call opens
 * a database on the application context and closes it before returning. Each count is the size of
 * a full query result, so the cost grows with the library.
 */
package com.ralbetra.mp3player.musicplayer.util;

import com.ralbetra.mp3player.R;
import com.ralbetra.mp3player.musicplayer.MusicPlayer.MyApplication;
import com.ralbetra.mp3player.musicplayer.data.MusicDatabase;
import com.ralbetra.mp3player.musicplayer.e.PlaylistInfo;

import java.util.ArrayList;

/**
 * The collections of the home grid, in order: all songs, artists, albums, folders. As
 * FolderGridAdapter reads them, iconId holds the icon's drawable id and title the count text.
 */
public class PlaylistUtils {

    public static ArrayList<PlaylistInfo> getPlaylists() {
        MusicDatabase database = new MusicDatabase(MyApplication.appContext);
        ArrayList<PlaylistInfo> playlists = new ArrayList<PlaylistInfo>();
        // The count text is the list size plus a label: three songs give "3 Songs". The order of
        // the adds fixes grid positions 0 to 3.
        playlists.add(newPlaylist(R.drawable.control_play, "All Songs", database.getAllSongs().size() + " Songs"));
        playlists.add(newPlaylist(R.drawable.app_icon, "Artists", database.getAllArtists().size() + " Artists"));
        playlists.add(newPlaylist(R.drawable.album_default, "Albums", database.getAllAlbums().size() + " Albums"));
        playlists.add(newPlaylist(R.drawable.album_default, "Folders", database.getAllFolders().size() + " Folders"));
        database.close();
        return playlists;
    }

    private static PlaylistInfo newPlaylist(int iconId, String name, String title) {
        PlaylistInfo playlist = new PlaylistInfo();
        playlist.setIconId(iconId);
        playlist.setName(name);
        playlist.setTitle(title);
        return playlist;
    }
}
