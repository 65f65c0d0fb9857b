/*
 * Binds Music objects to numbered rows of R.layout.music_popup_list_item, keeping the single text
 * view in a holder stored in the row's tag. The row for the current song gets the popup_list_text
 * colour and every other row gets white. updateItems swaps the list and notifies, while setItems
 * only swaps it and turns null into an empty list.
 */
package com.ralbetra.mp3player.musicplayer.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralbetra.mp3player.R;
import com.ralbetra.mp3player.musicplayer.MusicPlayer.MyApplication;
import com.ralbetra.mp3player.musicplayer.e.Music;

import java.util.ArrayList;

public class PopupListAdapter extends BaseAdapter {
    private ArrayList<Music> items;
    private LayoutInflater inflater;

    private class PopupViewHolder {
        private TextView nameView;
    }

    public PopupListAdapter(Context context, ArrayList<Music> items) {
        this.inflater = LayoutInflater.from(context);
        this.setItems(items);
    }

    public void updateItems(ArrayList<Music> items) {
        this.setItems(items);
        this.notifyDataSetChanged();
    }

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

    /**
     * The row id is the track's getMusicId.
     */
    public long getItemId(int position) {
        return this.items.get(position).getMusicId();
    }

    /**
     * Lint on resource colours is silenced for this method.
     */
    @SuppressLint("ResourceAsColor")
    public View getView(int position, View convertView, ViewGroup parent) {
        PopupListAdapter.PopupViewHolder viewHolder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.music_popup_list_item, null);
            viewHolder = new PopupListAdapter.PopupViewHolder();
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.itemName);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PopupListAdapter.PopupViewHolder) convertView.getTag();
        }

        Music music = this.items.get(position);

        // Same current-song test as MusicAdapter: title, artist against getCurrentArtist, and
        // duration.
        if (music.getTitle().equals(MyApplication.getCurrentTitle()) && music.getArtist().equals(MyApplication.getCurrentArtist()) && music.getDuration() == MyApplication.getCurrentSongDuration()) {
            // The colour is set in both branches so a recycled row never keeps the previous row's
            // colour.
            viewHolder.nameView.setTextColor(this.inflater.getContext().getResources().getColorStateList(R.color.popup_list_text));
        } else {
            viewHolder.nameView.setTextColor(this.inflater.getContext().getResources().getColorStateList(R.color.white));
        }

        // The + runs left to right, so position + 1 is summed before joining, and position 0 with
        // title "Song" and album "A" gives "1   Song - A".
        viewHolder.nameView.setText(position + 1 + "   " + music.getTitle() + " - " + music.getAlbum());
        return convertView;
    }
}
