package com.ralbetra.mp3player.musicplayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbetra.mp3player.R;
import com.ralbetra.mp3player.musicplayer.e.PlaylistInfo;

import java.util.ArrayList;

/**
 * Grid of PlaylistInfo cells. The last position always uses the gift layout and shows no item
 * data.
 */
public class FolderGridAdapter extends BaseAdapter {
    private ArrayList<PlaylistInfo> items;
    private LayoutInflater inflater;
    private Context context;

    private class FolderViewHolder {
        public ImageView iconView;
        public TextView nameView;
        public TextView desView;
    }

    public FolderGridAdapter(Context context, ArrayList<PlaylistInfo> playlists) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);

        this.setItems(playlists);
    }

    public void setItems(ArrayList<PlaylistInfo> items) {
        if (items != null) {
            this.items = items;
        } else {
            this.items = new ArrayList<PlaylistInfo>();
        }

    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int position) {
        return this.items.get(position);
    }

    public long getItemId(int position) {
        // The id is getIconId, the same value that is used as the icon's image resource below.
        return this.items.get(position).getIconId();
    }

    public int getViewTypeCount() {
        return 2;
    }

    public int getItemViewType(int position) {
        // The gift cell has its own layout, so the grid recycles it apart from the button cells.
        return position == this.getCount() - 1 ? 1 : 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh holder on each call. The last cell re-finds its views and retags on every bind.
        FolderGridAdapter.FolderViewHolder viewHolder = new FolderGridAdapter.FolderViewHolder();

        // The last cell uses the gift layout
        if (position == this.getCount() - 1) {
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.grid_item_gift, null);
            }

            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.image);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tvFolderName);
            viewHolder.desView = (TextView) convertView.findViewById(R.id.tvFolderDes);
            convertView.setTag(viewHolder);
        } else {
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.grid_item_button, null);
                viewHolder.iconView = (ImageView) convertView.findViewById(R.id.image);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.tvFolderName);
                viewHolder.desView = (TextView) convertView.findViewById(R.id.tvFolderDes);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (FolderGridAdapter.FolderViewHolder) convertView.getTag();
            }
            LinearLayout linearLayout = (LinearLayout) convertView.findViewById(R.id.layout);
            // The colour resource is looked up by name, so position 0 uses "item1". It must
            // exist for every non-last position, and it is set on every bind, since a recycled
            // cell may come from another position.
            int colorId = context.getResources().getIdentifier(
                    "item" + (position + 1), "color", context.getPackageName());
            int color = context.getResources().getColor(colorId);
            linearLayout.setBackgroundColor(color);
            PlaylistInfo folder = this.items.get(position);
            // getIconId is passed as a drawable resource id.
            viewHolder.iconView.setImageResource(folder.getIconId());
            viewHolder.nameView.setText(folder.getName());
            viewHolder.desView.setText(folder.getTitle());
            viewHolder.nameView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
}
