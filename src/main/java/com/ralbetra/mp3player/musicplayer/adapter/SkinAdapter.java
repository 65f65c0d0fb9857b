/*
 * Feeds the skin picker's grid with one cell per wallpaper option. Each SortOption keeps a
 * drawable id in its position, which serves as the cell's image, its highlight key and its row id.
 * Cells are recycled through a view holder kept in the tag, and every bind resets the background
 * so a reused cell never keeps another cell's highlight.
 */
package com.ralbetra.mp3player.musicplayer.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbetra.mp3player.R;
import com.ralbetra.mp3player.musicplayer.MusicPlayer.MyApplication;
import com.ralbetra.mp3player.musicplayer.e.SortOption;

import java.util.ArrayList;

/**
 * Wallpaper cells: the drawable kept in each option's position, with its label. The cell of the
 * stored wallpaper gets the highlight background.
 */
public class SkinAdapter extends BaseAdapter {
    /**
     * Never null: a null list from the caller becomes an empty one, so getCount returns 0.
     */
    private ArrayList<SortOption> items;
    private LayoutInflater inflater;

    /**
     * Caches the two child views so a recycled cell skips findViewById.
     */
    private class SkinViewHolder {
        private ImageView imageView;
        private TextView labelView;
    }

    public SkinAdapter(Context context, ArrayList<SortOption> wallpapers) {
        this.inflater = LayoutInflater.from(context);
        if (wallpapers != null) {
            this.items = wallpapers;
        } else {
            this.items = new ArrayList<SortOption>();
        }
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int position) {
        return this.items.get(position);
    }

    public long getItemId(int position) {
        // The row id is the wallpaper's drawable id, which SkinSetting stores.
        return this.items.get(position).getPosition();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        SkinAdapter.SkinViewHolder viewHolder;
        // The first bind inflates the layout and stores the holder in the tag; later binds of a
        // recycled view read it back.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.skin_item, null);
            viewHolder = new SkinAdapter.SkinViewHolder();
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.skin_image);
            viewHolder.labelView = (TextView) convertView.findViewById(R.id.skin_label);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SkinAdapter.SkinViewHolder) convertView.getTag();
        }
        SortOption wallpaper = this.items.get(position);
        // The highlight is redrawn on every bind, so changing the stored wallpaper and refreshing
        // moves it to the new cell.
        if (wallpaper.getPosition() == MyApplication.getWallpaperId()) {
            convertView.setBackgroundResource(R.drawable.item_background);
        } else {
            // A fully transparent background clears a highlight left on a recycled cell.
            convertView.setBackgroundColor(Color.argb(0, 0, 0, 0));
        }
        viewHolder.imageView.setImageResource(wallpaper.getPosition());
        viewHolder.labelView.setText(wallpaper.getLabel());
        return convertView;
    }
}
