/*
 * Lets the user pick a background wallpaper from a grid. loadWallpapers pairs each name from one
 * string array with the drawable at the same index in a typed array, and SkinAdapter shows that
 * list. A tap stores the chosen drawable through MyApplication.setWallpaperId, applies it here and
 * closes the screen. onResume reapplies the stored choice, so this screen always opens showing the
 * current wallpaper.
 */
package com.ralbetra.mp3player.musicplayer.MusicPlayer;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.ralbetra.mp3player.R;
import com.ralbetra.mp3player.helpers.BarHelper;
import com.ralbetra.mp3player.helpers.BaseActivity;
import com.ralbetra.mp3player.helpers.ThemeHelper;
import com.ralbetra.mp3player.helpers.TransitionHelper;
import com.ralbetra.mp3player.musicplayer.adapter.SkinAdapter;
import com.ralbetra.mp3player.musicplayer.e.SortOption;

import java.util.ArrayList;

public class SkinSetting extends BaseActivity {
    private ArrayList<SortOption> wallpapers;
    private String[] wallpaperNames;
    private GridView skinGrid;
    private SkinAdapter skinAdapter;
    private LinearLayout skinLayout;

    class SkinItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // The row id is used directly as a drawable resource id, so this relies on SkinAdapter
            // reporting each item's resource as its id.
            int wallId = (int) id;
            skinLayout.setBackgroundResource(wallId);
            // Saved to preferences, so other screens pick it up when they next set their
            // backgrounds.
            MyApplication.setWallpaperId(wallId);
            skinAdapter.notifyDataSetChanged();
            finish();
            TransitionHelper.applyTransition(getApplicationContext());
        }
    }

    private void loadWallpapers() {
        // The names and values arrays are parallel: index i pairs a name with a drawable. The
        // values array needs at least as many entries as the names array.
        wallpaperNames = getResources().getStringArray(R.array.wallpapers_entries);
        TypedArray wallpaperIds = getResources().obtainTypedArray(R.array.wallpapers_values);
        wallpapers = new ArrayList();
        for (int i = 0; i < wallpaperNames.length; i++) {
            SortOption wallpaper = new SortOption();
            // The drawable id is stored through setPosition; getResourceId returns 0 when an entry
            // is not a resource, so such an item gets 0.
            wallpaper.setPosition(wallpaperIds.getResourceId(i, 0));
            wallpaper.setLabel(wallpaperNames[i]);
            wallpapers.add(wallpaper);
        }
        // Releases the TypedArray for reuse, so it must not be read after this line.
        wallpaperIds.recycle();
    }

    @Override
    public void onBackPressed() {
        TransitionHelper.applyTransition(getApplicationContext());
        super.onBackPressed();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.grid_skin_view);
        initBase();
        ThemeHelper.applyTheme(getApplicationContext(), activity);
        BarHelper.applyStatusBar(getApplicationContext(), activity);
        TransitionHelper.applyTransition(getApplicationContext());
        skinGrid = (GridView) findViewById(R.id.grid_skin_view);
        skinLayout = (LinearLayout) findViewById(R.id.skin_layout);
        loadWallpapers();
        skinAdapter = new SkinAdapter(this, wallpapers);
        skinGrid.setAdapter(skinAdapter);
        skinGrid.setFocusable(true);
        skinGrid.setOnItemClickListener(new SkinItemClickListener());
    }

    @Override
    protected void onResume() {
        super.onResume();
        skinLayout.setBackgroundResource(MyApplication.getWallpaperId());
    }
}
