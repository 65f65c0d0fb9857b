/*
 * Turns one audio file into a Music record by reading its tags and filling any empty tag with a
 * fallback. Any embedded picture is written once per album to the path given by getAlbumArtFile.
 * MusicPlayService and AlbumArtLoader find the art through that same method, so the file name rule
 * lives only here. clearCache empties that folder, after which the next scan writes the art again.
 */
package com.ralbetra.mp3player.musicplayer.data;

import android.content.Context;
import android.media.MediaMetadataRetriever;

import com.ralbetra.mp3player.musicplayer.e.Music;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Reads one audio file's tags with MediaMetadataRetriever. Album art is kept as one file per album
 * under the cache dir, written the first time a song of that album has a picture.
 */
public class MediaScanner {
    private final Context context;

    public MediaScanner(Context context) {
        this.context = context;
    }

    /**
     * Only builds a path and creates nothing. For example, albumId 42 gives
     * cacheDir/album_art/42.jpg.
     */
    public static File getAlbumArtFile(Context context, int albumId) {
        return new File(new File(context.getCacheDir(), "album_art"), albumId + ".jpg");
    }

    /**
     * Ids are derived from the path and the album name, so they stay the same from scan to scan.
     * A file the retriever cannot open is still listed, with the fallbacks.
     */
    public Music scanFile(File file) {
        String name = file.getName();
        String title = null;
        String artist = null;
        String album = null;
        String duration = null;
        byte[] picture = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // A RuntimeException from setDataSource or any extract call is swallowed. Fields read
        // before the failure keep their values, and the rest stay null and get the fallbacks
        // below.
        try {
            retriever.setDataSource(file.getPath());
            title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            album = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
            duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            picture = retriever.getEmbeddedPicture();
        } catch (RuntimeException ex) {
        } finally {
            // release sits in its own try, so a failure while releasing cannot escape scanFile
            // after the tags were read.
            try {
                retriever.release();
            } catch (Exception ex) {
            }
        }
        if (title == null || title.length() == 0) {
            // The title falls back to the file name without its extension. "Song.mp3" gives
            // "Song", while ".hidden" (dot at index 0) and "noext" stay whole.
            title = name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name;
        }
        if (artist == null || artist.length() == 0) {
            artist = "Unknown";
        }
        if (album == null || album.length() == 0) {
            album = "Unknown";
        }
        int millis = 0;
        // Integer.parseInt(null) also throws NumberFormatException, so a missing or non-numeric
        // duration leaves 0.
        try {
            millis = Integer.parseInt(duration);
        } catch (NumberFormatException ex) {
        }
        // Masking the sign bit keeps the id non-negative. Every song with the same album name,
        // including all the "Unknown" ones, gets the same id and so shares one art file.
        int albumId = album.hashCode() & 0x7fffffff;
        if (picture != null) {
            saveAlbumArt(albumId, picture);
        }
        // The music id comes from the path hash with the same mask, so rescanning a file gives the
        // same id.
        return new Music(file.getPath().hashCode() & 0x7fffffff, title, file.getPath(), file.length(), millis,
                album, albumId, artist, file.getParent());
    }

    private void saveAlbumArt(int albumId, byte[] picture) {
        File art = getAlbumArtFile(context, albumId);
        // The first picture saved for an album is kept; a later song of that album never replaces
        // it.
        if (art.exists()) {
            return;
        }
        // If mkdirs fails, opening the stream throws an IOException, which the catch below
        // handles.
        art.getParentFile().mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(art);
            try {
                out.write(picture);
            } finally {
                out.close();
            }
        } catch (IOException ex) {
            // Removes a partly written file, so the exists check above does not keep serving a
            // broken image.
            art.delete();
        }
    }

    public void clearCache() {
        // listFiles returns null when the folder was never created, and the check below covers
        // that.
        File[] files = new File(context.getCacheDir(), "album_art").listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
