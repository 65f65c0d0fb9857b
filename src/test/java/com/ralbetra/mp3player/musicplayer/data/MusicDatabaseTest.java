/*
 * Loads three songs into MusicDatabase and checks the groupings the browse screens read. These are
 * artists, albums and folders with track counts, the most common artist and album, and per-artist,
 * per-album and per-folder song lists. It also checks the playlist grid's four summary tiles and
 * that clearing empties everything.
 */
package com.ralbetra.mp3player.musicplayer.data;

import static org.junit.Assert.*;

import com.ralbetra.mp3player.R;
import com.ralbetra.mp3player.musicplayer.MusicPlayer.MyApplication;
import com.ralbetra.mp3player.musicplayer.e.Music;
import com.ralbetra.mp3player.musicplayer.e.MusicFolder;
import com.ralbetra.mp3player.musicplayer.e.PlaylistInfo;
import com.ralbetra.mp3player.musicplayer.util.PlaylistUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MusicDatabaseTest {

    @After
    public void tearDown() {
        MyApplication.progressTimer.cancel();
        MyApplication.startTimer.cancel();
    }

    /**
     * Builds a Music whose id is the title's hash, whose file is folder/title.mp3 and whose album
     * id is the album's hash, so songs on one album share an id.
     */
    private static Music song(String title, String artist, String album, String folder) {
        return new Music(title.hashCode(), title, folder + "/" + title + ".mp3", 10, 1000, album, album.hashCode(),
                artist, folder);
    }

    @Test
    public void answersWhatTheScreensList() {
        MusicDatabase database = new MusicDatabase(RuntimeEnvironment.getApplication());
        // An empty database answers with empty strings, not null.
        assertEquals("", database.getTopArtist());
        assertEquals("", database.getTopAlbum());
        database.addSongs(new ArrayList<Music>(Arrays.asList(
                song("c", "Guns N' Roses", "Live", "/sd/Music"),
                song("a", "Guns N' Roses", "Studio", "/sd/Music/rock"),
                song("b", "Abba", "Live", "/sd/Music"))));

        ArrayList<MusicFolder> artists = database.getAllArtists();
        assertEquals(2, artists.size());
        // Index 1 is the artist with songs a and c. Artist entries carry the path "artist" and
        // album entries "album" in place of a file path.
        assertEquals("Guns N' Roses", artists.get(1).getName());
        assertEquals("artist", artists.get(1).getPath());
        assertEquals(2, artists.get(1).getTrackCount());
        assertEquals(1, artists.get(1).getFolderId());
        assertEquals("album", database.getAllAlbums().get(0).getPath());
        ArrayList<MusicFolder> folders = database.getAllFolders();
        // Folders are named by their last path segment and keep the full path; /sd/Music holds b
        // and c, so its count is 2.
        assertEquals("rock", folders.get(1).getName());
        assertEquals("/sd/Music/rock", folders.get(1).getPath());
        assertEquals(2, folders.get(0).getTrackCount());

        // The top artist has two songs to the other's one, and Live has two to Studio's one.
        assertEquals("Guns N' Roses", database.getTopArtist());
        assertEquals("Live", database.getTopAlbum());
        ArrayList<Music> byArtist = database.getSongsByArtist("Guns N' Roses");
        assertEquals(2, byArtist.size());
        assertEquals("Studio", byArtist.get(0).getAlbum());
        assertEquals("/sd/Music/rock/a.mp3", byArtist.get(0).getFilePath());
        assertEquals(2, database.getSongsByAlbum("Live").size());
        assertEquals(1, database.getSongsInFolder("/sd/Music/rock").size());
        // Folder lookup matches the exact path: /sd has no songs of its own, even though both
        // folders lie under it.
        assertEquals(0, database.getSongsInFolder("/sd").size());

        // The grid is built from the same stored data without being handed the database, giving 3
        // songs, 2 artists, 2 albums and 2 folders; the album tile uses album_default.
        ArrayList<PlaylistInfo> grid = PlaylistUtils.getPlaylists();
        assertEquals(4, grid.size());
        assertEquals("3 Songs", grid.get(0).getTitle());
        assertEquals("2 Artists", grid.get(1).getTitle());
        assertEquals("2 Albums", grid.get(2).getTitle());
        assertEquals("2 Folders", grid.get(3).getTitle());
        assertEquals(R.drawable.album_default, grid.get(2).getIconId());

        database.clearDatabase();
        assertTrue(database.getAllSongs().isEmpty());
        assertTrue(database.getAllFolders().isEmpty());
    }
}
