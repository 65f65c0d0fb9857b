/*
 * Binds Music objects to rows of R.layout.list_view_item that show the title, artist and album, an
 * album-art thumbnail and a "more" button. Rows are recycled through a holder kept in the view's
 * tag. The row's position is stored on the "more" button, and a click passes it to
 * MainActivity.showMoreMenu. The row matching the song that MyApplication reports as current gets
 * the item_background highlight.
 */
package com.ralbetra.mp3player.musicplayer.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbetra.mp3player.R;
import com.ralbetra.mp3player.musicplayer.MusicPlayer.MainActivity;
import com.ralbetra.mp3player.musicplayer.MusicPlayer.MyApplication;
import com.ralbetra.mp3player.musicplayer.e.Music;
import com.ralbetra.mp3player.musicplayer.util.AlbumArtLoader;

import java.io.FileNotFoundException;
import java.util.ArrayList;

public class MusicAdapter extends BaseAdapter {
    private ArrayList<Music> items;
    private LayoutInflater inflater;
    private MainActivity activity;
    /**
     * Public label string for this adapter.
     */
    public String TAG = "MusicAdapter";

    /**
     * Holds the four child views looked up once per inflated row.
     */
    private class MusicViewHolder {
        private TextView nameView;
        private TextView detailView;
        private ImageView moreView;
        private ImageView albumView;
    }

    public MusicAdapter(MainActivity activity, ArrayList<Music> items, boolean isDarkMode) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.setItems(items);
    }

    /**
     * Swaps the list and notifies, so the list view rebuilds its rows.
     */
    public void updateItems(ArrayList<Music> items) {
        this.setItems(items);
        this.notifyDataSetChanged();
    }

    /**
     * A null list becomes an empty one, so getCount returns 0.
     */
    public void setItems(ArrayList<Music> items) {
        if (items != null) {
            this.items = items;
        } else {
            this.items = new ArrayList<Music>();
        }

    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int position) {
        return this.items.get(position);
    }

    public long getItemId(int position) {
        return this.items.get(position).getMusicId();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        MusicAdapter.MusicViewHolder viewHolder;
        // The more and album views are made visible only when a row is inflated, and recycled rows
        // keep that state.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.list_view_item, null);
            viewHolder = new MusicAdapter.MusicViewHolder();
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.itemName);
            viewHolder.detailView = (TextView) convertView.findViewById(R.id.itemDetail);
            viewHolder.moreView = (ImageView) convertView.findViewById(R.id.item_more);
            viewHolder.moreView.setVisibility(View.VISIBLE);
            viewHolder.albumView = (ImageView) convertView.findViewById(R.id.iv_music_album_pic);
            viewHolder.albumView.setVisibility(View.VISIBLE);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MusicAdapter.MusicViewHolder) convertView.getTag();
        }

        // The tag is reset on every bind because a recycled row may have held a different
        // position, and MusicClickListener reads it back on click.
        viewHolder.moreView.setTag(Integer.valueOf(position));
        viewHolder.moreView.setOnClickListener(new MusicAdapter.MusicClickListener());
        Music music = this.items.get(position);

        // The current song is matched on title, artist against getCurrentArtist, and duration.
        // Several tracks equal on all three would all be highlighted.
        if (music.getTitle().equals(MyApplication.getCurrentTitle()) && music.getArtist().equals(MyApplication.getCurrentArtist()) && music.getDuration() == MyApplication.getCurrentSongDuration()) {
            convertView.setBackgroundResource(R.drawable.item_background);
        } else {
            // Clears any highlight left on a recycled row.
            convertView.setBackgroundColor(Color.argb(0, 0, 0, 0));
        }

        viewHolder.nameView.setText(music.getTitle());
        viewHolder.detailView.setText(music.getArtist() + " - " + music.getAlbum());
        // If loadAlbumArt throws FileNotFoundException, the trace is printed and the image view
        // keeps its previous bitmap.
        try {
            viewHolder.albumView.setImageBitmap(AlbumArtLoader.loadAlbumArt(activity, music.getMusicId(), music.getAlbumId(), true));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Forwards clicks on the "more" button together with the position stored in its tag.
     */
    class MusicClickListener implements View.OnClickListener {
        MusicClickListener() {
        }

        public void onClick(View v) {
            // The menu is shown only if an activity was given to the constructor.
            if (MusicAdapter.this.activity != null) {
                MusicAdapter.this.activity.showMoreMenu(v, ((Integer) v.getTag()).intValue());
            }
        }
    }
}
