/*
 * Serves a fixed list of prebuilt views as ViewPager pages. instantiateItem adds the view at a
 * position to the pager and returns that view as the page key, destroyItem removes it, and
 * isViewFromObject matches the two by identity.
 */
package com.ralbetra.mp3player.musicplayer.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

public class ViewPagerAdapter extends PagerAdapter {
    /**
     * Never null: the constructor turns a null list into an empty one.
     */
    private ArrayList<View> views;

    public ViewPagerAdapter(ArrayList<View> views) {
        if (views != null) {
            this.views = views;
        } else {
            this.views = new ArrayList<View>();
        }
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(this.views.get(position));
    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    public int getCount() {
        return this.views.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged remove and recreate every page.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        View view = this.views.get(position);
        ((ViewPager) container).addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Paging state is neither saved nor restored, since saveState returns null.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(View container) {
    }
}
