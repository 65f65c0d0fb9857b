/*
 * A TextSwitcher that cycles through a list of strings, sliding each new one up from below while
 * the old one slides out at the top. setTextList cancels any pending cycle, copies the list and,
 * if it is not empty, posts the TextRotator after 500 ms. The rotator shows the text at index and,
 * with two or more entries, advances the index and reposts itself every 5000 ms. Detaching removes
 * the pending task.
 */
package com.ralbetra.mp3player.musicplayer.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;

public class PushView extends TextSwitcher implements ViewSwitcher.ViewFactory {

    private ArrayList<String> texts;
    private int count;
    private int index;
    /**
     * One Runnable instance, so removeCallbacks can cancel whatever an earlier list left pending.
     */
    private Runnable rotateTask = new TextRotator();
    /**
     * Kept so each text view from makeView gets the same XML attributes as this switcher; null
     * with the one-argument constructor.
     */
    private AttributeSet attributes;

    public PushView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.attributes = attrs;
        setup();
    }

    public PushView(Context context) {
        super(context);
        setup();
    }

    private Animation createInAnimation()
    {
        // The new text starts one parent height below and moves up to its place over 1.5 s at
        // constant speed.
        TranslateAnimation trans = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 1.0f,
                Animation.RELATIVE_TO_PARENT, -0.0f);
        trans.setDuration(1500);
        trans.setInterpolator(new LinearInterpolator());
        return trans;
    }

    private Animation createOutAnimation()
    {
        // Moves the old text up by one parent height at the same speed, so old and new text travel
        // together.
        TranslateAnimation trans = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, -1.0f);
        trans.setDuration(1500);
        trans.setInterpolator(new LinearInterpolator());
        return trans;
    }

    protected void onDetachedFromWindow()
    {
        try
        {
            removeCallbacks(rotateTask);
            super.onDetachedFromWindow();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    public View makeView() {
        // setFactory calls this for each of the switcher's two children.
        PushTextView view = new PushTextView(getContext(), attributes);
        view.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT));
        return view;
    }

    public void setTextList(ArrayList<String> texts)
    {
        removeCallbacks(rotateTask);
        // Restarts from the first entry, and count is cached for the rotator.
        index = 0;
        count = texts.size();
        // A copy, so the caller's list is neither emptied nor shared.
        this.texts.clear();
        this.texts.addAll(texts);
        // Clears the shown text at once, so an empty list leaves the switcher blank.
        setText(null);
        // nothing to show for an empty list
        if (count > 0)
        {
            postDelayed(rotateTask, 500);
        }
    }

    private void setup()
    {
        index = 0;

        texts = new ArrayList<>();

        setFactory(this);
        setInAnimation(createInAnimation());
        setOutAnimation(createOutAnimation());
    }

    class TextRotator implements Runnable
    {
        public void run()
        {
            setText(texts.get(index));

            if (count > 1)
            {
                // Wraps to 0 after the last entry, e.g. with 3 texts the index runs 0, 1, 2, 0. A
                // single entry is shown once and not reposted.
                index = (index == (count - 1)) ? 0 : (index + 1);
                PushView.this.postDelayed(this, 5000);
            }
        }
    }

    private class PushTextView extends TextView
    {
        public PushTextView(Context context, AttributeSet attributeset)
        {
            super(context, attributeset);
        }

        /**
         * Always reporting focus lets the TextView run a marquee on long text without real focus.
         */
        public boolean isFocused()
        {
            return true;
        }
    }
}
