/*
 * Saves and restores playback state and reads lyric display settings from one private preferences
 * file, each value under its own fixed key. Every save uses commit, which writes before returning,
 * so a save made just before the process dies still lands. The playlist cannot go into preferences
 * as it is, so it is serialized with Java object streams and then Base64-encoded into a string
 * entry; the read path undoes both steps in reverse order.
 */
package com.ralbetra.mp3player.musicplayer.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Base64;

import com.ralbetra.mp3player.musicplayer.e.Music;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * Playback state that survives a restart (playlist, index, position, duration) and the lyric view
 * settings, kept in the "playback" preferences. The playlist is stored as a serialized list.
 */
public class PlaybackStore {

    private SharedPreferences preferences;

    public PlaybackStore(Context context) {
        this.preferences = context.getSharedPreferences("playback", Context.MODE_PRIVATE);
    }

    /**
     * All the integer getters fall back to 0, so a fresh install starts at playlist entry 0,
     * position 0 and duration 0.
     */
    public int getSavedIndex() {
        return preferences.getInt("index", 0);
    }

    public void saveIndex(int index) {
        preferences.edit().putInt("index", index).commit();
    }

    /**
     * Null when nothing was saved or the stored list cannot be read.
     */
    public ArrayList<Music> getSavedPlaylist() {
        String data = preferences.getString("playlist", null);
        if (data == null) {
            return null;
        }
        try {
            // Undoes savePlaylist: Base64 text to bytes, then bytes to the object; a corrupt
            // string or a class mismatch throws and falls into the catch.
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(data, Base64.DEFAULT)));
            // Only the ArrayList type is checked by this cast; the element type is not.
            return (ArrayList<Music>) in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void savePlaylist(ArrayList<Music> playlist) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(playlist);
            // Closing flushes the object stream's buffered data into the byte buffer before the
            // bytes are read.
            out.close();
            preferences.edit().putString("playlist", Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT)).commit();
        } catch (Exception e) {
            // A failed save writes nothing, so the previously stored playlist string stays.
            e.printStackTrace();
        }
    }

    public int getSavedPosition() {
        return preferences.getInt("position", 0);
    }

    public void savePosition(int position) {
        preferences.edit().putInt("position", position).commit();
    }

    public int getSavedDuration() {
        return preferences.getInt("duration", 0);
    }

    public void saveDuration(int duration) {
        preferences.edit().putInt("duration", duration).commit();
    }

    /**
     * Lyric text size.
     */
    public float getLyricTextSize() {
        // Only read here; with nothing stored the lyric view gets size 22, white lines and a
        // yellow highlight.
        return preferences.getFloat("lyric_text_size", 22f);
    }

    /**
     * Colour of the lyric lines.
     */
    public int getLyricColor() {
        return preferences.getInt("lyric_color", Color.WHITE);
    }

    /**
     * Colour of the highlighted lyric line.
     */
    public int getLyricHighlightColor() {
        return preferences.getInt("lyric_highlight_color", Color.YELLOW);
    }
}
