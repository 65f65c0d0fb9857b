/*
 * A vertical slider drawn from up to five drawables: a background track, a main track, and a thumb
 * with normal, pressed and disabled looks. Everything is centered on the horizontal middle, and
 * the tracks are inset by half the thumb height at top and bottom. The thumb's top edge ranges
 * from 0 to height minus thumb height, and progress 0..1 maps linearly onto that range with 0 at
 * the top. onMeasure recomputes all bounds, drags move the thumb through setThumbTop, and onDraw
 * paints both tracks and then the thumb look that matches the enabled and pressed state.
 */
package com.ralbetra.mp3player.musicplayer.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class VerticalSeekBar extends View {
    private int measuredWidth = 0;
    private int measuredHeight = 0;
    private int centerX = 0;
    private boolean enabled = true;
    private Drawable backgroundDrawable = null;
    private Rect backgroundBounds = new Rect();
    private Drawable thumbDrawable = null;
    private Drawable thumbPressedDrawable = null;
    private Drawable thumbDisabledDrawable = null;
    private Rect thumbBounds = new Rect();
    private int thumbHeight = 0;
    private Drawable mainDrawable = null;
    private Rect mainBounds = new Rect();
    private float touchOffset = 0.0f;
    private float lastTouchY = 0.0f;
    private boolean pressed = false;
    private ProgressListener progressListener = null; //滑动监听
    /**
     * Fraction 0..1 of the thumb travel, 0 with the thumb at the top; starts at the middle.
     */
    private float progress = 0.5f; //滑动进度

    public VerticalSeekBar(Context context) {
        this(context, null);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Above HONEYCOMB_MR2 the view draws in a software layer.
        if (Integer.parseInt(Build.VERSION.SDK) > Build.VERSION_CODES.HONEYCOMB_MR2)
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * x is centered on 0 because onDraw moves the origin to centerX. Vertically the track runs
     * from half a thumb below the top to half a thumb above the bottom, e.g. height 200 and thumb
     * 20 give 10..190.
     */
    private void updateMainBounds() {
        if (mainDrawable != null) {
            int w = mainDrawable.getIntrinsicWidth();
            int y = thumbHeight / 2;
            mainBounds.set(-w / 2, y, w / 2, measuredHeight - thumbHeight / 2);
        }
    }

    private void drawThumb(Canvas canvas) {
        if (thumbDrawable != null) {
            canvas.save();
            thumbDrawable.setBounds(thumbBounds);
            thumbDrawable.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Same layout as the main track, e.g. a 12 px wide drawable spans -6..6 around the center.
     */
    private void updateBackgroundBounds() {
        if (backgroundDrawable != null) {
            int w = backgroundDrawable.getIntrinsicWidth();
            int y = thumbHeight / 2;
            backgroundBounds.set(-w / 2, y, w / 2, measuredHeight - thumbHeight / 2);
        }
    }

    /**
     * Falls back to the normal thumb when no pressed image is set.
     */
    private void drawPressedThumb(Canvas canvas) {
        if (thumbPressedDrawable != null) {
            canvas.save();
            thumbPressedDrawable.setBounds(thumbBounds);
            thumbPressedDrawable.draw(canvas);
            canvas.restore();
        } else {
            drawThumb(canvas);
        }
    }

    /**
     * Falls back to the normal thumb when no disabled image is set.
     */
    private void drawDisabledThumb(Canvas canvas) {
        if (thumbDisabledDrawable != null) {
            canvas.save();
            thumbDisabledDrawable.setBounds(thumbBounds);
            thumbDisabledDrawable.draw(canvas);
            canvas.restore();
        } else {
            drawThumb(canvas);
        }
    }

    private void drawMain(Canvas canvas) {
        if (mainDrawable != null) {
            canvas.save();
            mainDrawable.setBounds(mainBounds);
            mainDrawable.draw(canvas);
            canvas.restore();
        }
    }

    private void drawBackground(Canvas canvas) {
        if (backgroundDrawable != null) {
            canvas.save();
            backgroundDrawable.setBounds(backgroundBounds);
            backgroundDrawable.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Thumb at its intrinsic width centered on 0 and thumbHeight tall; without a thumb drawable
     * the bounds stay as they were.
     */
    private void setThumbBounds(int top) {
        if (thumbDrawable != null) {
            int w = thumbDrawable.getIntrinsicWidth();
            thumbBounds.set(-w / 2, top, w / 2, thumbHeight + top);
        }
    }

    /**
     * Clamps the top to 0..height-thumbHeight. Progress is updated and reported only while
     * pressed, so setProgress moves the thumb without firing the listener. E.g. height 220, thumb
     * 20, top 100 gives 0.5. If height equals thumbHeight, the float division gives NaN rather than
     * throwing.
     */
    private void setThumbTop(int top) {
        int maxTop = measuredHeight - thumbHeight;
        if (top > maxTop) {
            top = maxTop;
        }
        if (top < 0) {
            top = 0;
        }
        if (pressed) {
            progress = ((float)top) / maxTop;
            if (progressListener != null)
                progressListener.onProgressChanged(progress);
        }
        setThumbBounds(top);
    }

    public float getProgress() {
        return progress;
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Moves the origin to the horizontal center, which is why every bounds rect runs from
        // negative to positive x.
        canvas.translate(centerX, 0);
        drawBackground(canvas);
        drawMain(canvas);
        // Disabled takes priority over pressed.
        if (!enabled) {
            drawDisabledThumb(canvas);
        }else if (pressed) {
            drawPressedThumb(canvas);
        }else {
            drawThumb(canvas);
        }
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the size the parent offers for exact or at-most specs, and the suggested minimum
        // when it is unspecified.
        measuredHeight = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        measuredWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);
        centerX = measuredWidth / 2;
        updateBackgroundBounds();
        updateMainBounds();
        // The thumb follows the new height, also after a setProgress made before the first pass.
        setThumbBounds((int)((measuredHeight - thumbHeight) * progress + 0.5f));
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // Down and up only switch the pressed look. The thumb moves only on ACTION_MOVE, so a
            // tap without movement leaves it in place; a disabled bar ignores the move.
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (enabled)
                    setThumbTop(Math.round(event.getY() - thumbHeight / 2 + 0.5f));
                break;
        }
        // Redraws on every event so the pressed look changes on down and up too.
        invalidate();
        // Consuming the down keeps the moves and the up coming to this bar.
        return true;
    }

    public void setEnable(boolean enable) {
        enabled = enable;
        invalidate();
    }

    public void setMainProgressRes(int resId) {
        // Its bounds are computed now and again on every measure.
        mainDrawable = getResources().getDrawable(resId);
        updateMainBounds();
        invalidate();
    }

    public void setOnVSeekBarChangeListener(ProgressListener listener) {
        progressListener = listener;
    }

    /**
     * If this is called while pressed, setThumbTop recomputes progress from the rounded top and
     * fires the listener.
     */
    public void setProgress(float prog) {
        if (prog < 0.0f) {
            prog = 0.0f;
        }
        if (prog > 1.0f) {
            prog = 1.0f;
        }
        progress = prog;
        // Places the thumb top across height-thumbHeight, as a drag maps it back, e.g. height 200,
        // thumb 20, prog 0.5 gives top 90.
        setThumbTop((int)((measuredHeight - thumbHeight) * prog + 0.5f));
        invalidate();
    }

    public void setSeekBarBgRes(int resId) {
        backgroundDrawable = getResources().getDrawable(resId);
        updateBackgroundBounds();
        invalidate();
    }

    public void setThumbDisabledRes(int resId) {
        thumbDisabledDrawable = getResources().getDrawable(resId);
        invalidate();
    }

    public void setThumbPressedRes(int resId) {
        thumbPressedDrawable = getResources().getDrawable(resId);
        invalidate();
    }

    public void setThumbRes(int resId) {
        thumbDrawable = getResources().getDrawable(resId);
        // The thumb height sets the thumb travel and the track insets; the track bounds pick it up
        // at the next onMeasure.
        thumbHeight = thumbDrawable.getIntrinsicHeight();
        invalidate();
    }

    public interface ProgressListener {
        void onProgressChanged(float prog);
    }
}
