/*
 * Supplies one list row per entry of EqualizerPresets.presetNames, so both the row count and each
 * row's text come from that array, and an item and its id are both just the row position. Rows are
 * recycled through a holder kept as the view's tag, so each row view looks up its TextView only
 * once.
 */
package com.ralbetra.mp3player.musicplayer.equalizer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralbetra.mp3player.R;

public class EqualizerAdapter extends BaseAdapter
{	
	/**
	 * Used only to get a LayoutInflater when a new row has to be inflated.
	 */
	private Context context = null;
	
	public EqualizerAdapter(Context context)
	{
		this.context = context;
	}
	
	@Override
	public int getCount()
	{
		return EqualizerPresets.presetNames.length;
	}

	@Override
	public Object getItem(int position)
	{
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
        if(convertView == null)  
        {  
        	// Runs only when the list has no spare row to recycle; the new row gets a holder that
        	// later calls reuse.
        	convertView = LayoutInflater.from(context).inflate(R.layout.equalizer_peset_item, null);  
            holder = new ViewHolder();

            holder.name = (TextView)convertView.findViewById(R.id.eqName);
            
            convertView.setTag(holder);  
        }
        else  
        {  
            // A recycled row already carries the holder set when it was first inflated, so
            // findViewById is not repeated.
            holder = (ViewHolder)convertView.getTag();
        }
		
        // Position indexes the preset array directly, so it must be below getCount, which that
        // same array's length sets.
        holder.name.setText(EqualizerPresets.presetNames[position]);
        
		return convertView;
	}
	
	class ViewHolder
	{
		TextView name;			
	}
}
