/*
 * Binds MusicFolder objects to rows of R.layout.list_view_item, keeping the row's two text views
 * in a holder stored in the view's tag so recycled rows skip the lookups. updateItems swaps the
 * list and tells the list view to redraw, while setItems alone only swaps it. Each row shows the
 * folder name and a song-count line, and its background depends on the current folder path.
 */
package com.ralbetra.mp3player.musicplayer.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralbetra.mp3player.R;
import com.ralbetra.mp3player.musicplayer.MusicPlayer.MyApplication;
import com.ralbetra.mp3player.musicplayer.e.MusicFolder;

import java.util.ArrayList;

/**
 * Folder rows. The row whose path equals MyApplication.getCurrentFolderPath() gets the highlight
 * background.
 */
public class CategoryAdapter extends BaseAdapter {
    private ArrayList<MusicFolder> items;
    private LayoutInflater inflater;
    /**
     * Saved in the row's tag on first inflation and read back when the row is recycled.
     */
    private class CategoryViewHolder {
        private TextView nameView;
        private TextView detailView;
    }

    public CategoryAdapter(Context context, ArrayList<MusicFolder> folders) {
        this.inflater = LayoutInflater.from(context);
        this.setItems(folders);
    }

    public void updateItems(ArrayList<MusicFolder> items) {
        this.setItems(items);
        this.notifyDataSetChanged();
    }

    /**
     * A null list becomes an empty one, so getCount returns 0 instead of throwing.
     */
    public void setItems(ArrayList<MusicFolder> items) {
        if (items != null) {
            this.items = items;
        } else {
            this.items = new ArrayList<MusicFolder>();
        }

    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int location) {
        return this.items.get(location);
    }

    /**
     * The row id is the folder's getFolderId.
     */
    public long getItemId(int position) {
        return this.items.get(position).getFolderId();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        CategoryAdapter.CategoryViewHolder viewHolder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.list_view_item, null);
            viewHolder = new CategoryAdapter.CategoryViewHolder();
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.itemName);
            viewHolder.detailView = (TextView) convertView.findViewById(R.id.itemDetail);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CategoryAdapter.CategoryViewHolder) convertView.getTag();
        }

        MusicFolder folder = this.items.get(position);

        // getPath is called before equals, so each folder must have a non-null path.
        if (folder.getPath().equals(MyApplication.getCurrentFolderPath())) {
            convertView.setBackgroundResource(R.drawable.item_background2);
        } else {
            // A transparent background is set explicitly so a recycled row loses a highlight left
            // from another position.
            convertView.setBackgroundColor(Color.argb(0, 0, 0, 0));
        }

        viewHolder.nameView.setText(folder.getName());

        // The paths "artist" and "album" show only the count, while others append the path, so 12
        // tracks in /sdcard/Music show "12 Songs - /sdcard/Music".
        if (("artist".equals(folder.getPath())) || "album".equals(folder.getPath())) {
            viewHolder.detailView.setText(folder.getTrackCount() + " Songs");
        } else {
            viewHolder.detailView.setText(folder.getTrackCount() + " Songs" + " - " + folder.getPath());
        }

        return convertView;
    }
}
