/*
 * Stores scan results as one row per song in a single SQLite table and answers every list screen
 * from it. addSongs inserts a whole batch in one transaction. querySongs serves every song list,
 * with an optional equality filter, sorted by title. queryGroups and queryTop group the same table
 * by one column, giving the artist, album and folder rows and the most frequent value. The schema
 * is at version 1, and any upgrade drops the table, so songs are only back after a new scan.
 */
package com.ralbetra.mp3player.musicplayer.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralbetra.mp3player.musicplayer.e.Music;
import com.ralbetra.mp3player.musicplayer.e.MusicFolder;

import java.io.File;
import java.util.ArrayList;

/**
 * The scanned songs, one row each in the songs table. Artists, albums and folders are grouped
 * from it.
 */
public class MusicDatabase extends SQLiteOpenHelper {
    private static final String TABLE = "songs";
    /**
     * The order of these columns must match the cursor indexes in querySongs and the argument
     * order of the Music constructor; change all three together.
     */
    private static final String COLUMNS = "music_id, title, path, size, duration, album, album_id, artist, folder";

    public MusicDatabase(Context context) {
        super(context, "music.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id is the row key, and music_id has no unique constraint. Adding the same song twice
        // therefore gives two rows.
        db.execSQL("CREATE TABLE songs (_id INTEGER PRIMARY KEY AUTOINCREMENT, music_id INTEGER, title TEXT, "
                + "path TEXT, size INTEGER, duration INTEGER, album TEXT, album_id INTEGER, artist TEXT, folder TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade discards every stored song rather than migrating it.
        db.execSQL("DROP TABLE IF EXISTS songs");
        onCreate(db);
    }

    public void clearDatabase() {
        // Deletes every row but keeps the table. addSongs only appends, so without this a second
        // save of the same scan doubles every row.
        getWritableDatabase().delete(TABLE, null, null);
    }

    public void addSongs(ArrayList<Music> songs) {
        SQLiteDatabase db = getWritableDatabase();
        // One transaction makes the batch a single commit. If anything throws,
        // setTransactionSuccessful is skipped and endTransaction rolls every insert back.
        db.beginTransaction();
        try {
            for (Music music : songs) {
                ContentValues values = new ContentValues();
                values.put("music_id", music.getMusicId());
                values.put("title", music.getTitle());
                values.put("path", music.getFilePath());
                values.put("size", music.getSize());
                values.put("duration", music.getDuration());
                values.put("album", music.getAlbum());
                values.put("album_id", music.getAlbumId());
                values.put("artist", music.getArtist());
                values.put("folder", music.getFolderPath());
                db.insert(TABLE, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public ArrayList<Music> getAllSongs() {
        // A null selection adds no WHERE clause and passes no bound arguments.
        return querySongs(null, null);
    }

    public ArrayList<Music> getSongsByArtist(String artist) {
        return querySongs("artist = ?", artist);
    }

    public ArrayList<Music> getSongsByAlbum(String album) {
        return querySongs("album = ?", album);
    }

    public ArrayList<Music> getSongsInFolder(String path) {
        return querySongs("folder = ?", path);
    }

    /**
     * path is "artist" for every row, as CategoryAdapter expects.
     */
    public ArrayList<MusicFolder> getAllArtists() {
        return queryGroups("artist", false);
    }

    public ArrayList<MusicFolder> getAllAlbums() {
        return queryGroups("album", false);
    }

    /**
     * Folder rows carry their path; the name is the folder's last segment.
     */
    public ArrayList<MusicFolder> getAllFolders() {
        return queryGroups("folder", true);
    }

    public String getTopArtist() {
        return queryTop("artist");
    }

    public String getTopAlbum() {
        return queryTop("album");
    }

    private ArrayList<Music> querySongs(String selection, String arg) {
        ArrayList<Music> songs = new ArrayList<Music>();
        // Only the fixed selection text from this class is concatenated. The caller's value goes
        // in as a bound argument, so quotes in an artist or folder name are harmless to the SQL.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT " + COLUMNS + " FROM songs"
                        + (selection == null ? "" : " WHERE " + selection) + " ORDER BY title",
                selection == null ? null : new String[]{arg});
        try {
            while (cursor.moveToNext()) {
                // Indexes 0 to 8 follow COLUMNS, and the getters match each column's stored type.
                songs.add(new Music(cursor.getInt(0), cursor.getString(1), cursor.getString(2),
                        cursor.getLong(3), cursor.getInt(4), cursor.getString(5), cursor.getInt(6),
                        cursor.getString(7), cursor.getString(8)));
            }
        } finally {
            cursor.close();
        }
        return songs;
    }

    private ArrayList<MusicFolder> queryGroups(String column, boolean isFolder) {
        ArrayList<MusicFolder> groups = new ArrayList<MusicFolder>();
        // column is always one of the constant names passed by the public methods. Each distinct
        // value yields one row holding that value and its song count, ordered by the value.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT " + column + ", COUNT(*) FROM songs GROUP BY "
                + column + " ORDER BY " + column, null);
        try {
            while (cursor.moveToNext()) {
                MusicFolder folder = new MusicFolder();
                // The id is the row's 0-based position in this result, so it shifts whenever a
                // group is added or removed before it.
                folder.setFolderId(cursor.getPosition());
                String value = cursor.getString(0);
                // For folder rows, "/sdcard/Music/Rock" gives the name "Rock" and keeps the full
                // path. Other rows use the value itself as the name.
                folder.setName(isFolder ? new File(value).getName() : value);
                // Artist and album rows get the column name ("artist" or "album") as their path
                // instead of a real path.
                folder.setPath(isFolder ? value : column);
                folder.setTrackCount(cursor.getInt(1));
                groups.add(folder);
            }
        } finally {
            cursor.close();
        }
        return groups;
    }

    private String queryTop(String column) {
        // Returns the value with the most songs, and "" on an empty table. The query does not
        // decide which of several tied values comes first.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT " + column + " FROM songs GROUP BY " + column
                + " ORDER BY COUNT(*) DESC LIMIT 1", null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : "";
        } finally {
            cursor.close();
        }
    }
}
