/*
 * onMeasure fixes the centre and the square size that drawing and touch both use. A drag runs
 * through onTouchEvent to rotateTo, which turns the finger's position into progress and tells the
 * listener. setProgress only moves the knob and fires no listener, so code can sync it without
 * feedback loops. Every drawable is optional: each setter loads one resource and redraws, and
 * onDraw skips any layer that was never set.
 */
package com.ralbetra.mp3player.musicplayer.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A rotary knob drawn from drawables: a ring track, the lit part of the ring up to the progress, a
 * button with a pressed variant, and an indicator (with a disabled variant) turned to the progress
 * angle. Angles are degrees clockwise from 3 o'clock, as Canvas counts them; the knob turns from
 * startAngle over maxSweepAngle and progress runs 0..1 along that sweep.
 */
public class VolumnBar extends View {
    /**
     * Set by onMeasure; zero until the first measure pass, so drawing and touch before layout
     * centre on the corner.
     */
    private int centerX = 0;
    private int centerY = 0;
    private int size = 0;
    private boolean enabled = true;
    /**
     * True only between a down on an enabled knob and the matching up or cancel.
     */
    private boolean pressed = false;
    private Drawable invalidateProgressDrawable = null;
    private Drawable validateProgressDrawable = null;
    private Drawable normalButtonDrawable = null;
    private Drawable pressedButtonDrawable = null;
    private Drawable indicatorDrawable = null;
    private Drawable invalidateIndicatorDrawable = null;
    private int startAngle = 0;
    private int maxSweepAngle = 360;
    private float progress = 0.0f;
    private RectF arcBounds = new RectF();
    private Path arcPath = new Path();
    /**
     * Called from rotateTo only, never from setProgress.
     */
    private OnVolumnBarRotatedListener rotatedListener = null;

    public VolumnBar(Context context) {
        this(context, null);
    }

    public VolumnBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Software drawing for clipPath, as in VerticalSeekBar.
        if (Integer.parseInt(Build.VERSION.SDK) > Build.VERSION_CODES.HONEYCOMB_MR2)
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Falls back to the knob's square size for drawables, such as colours, that have no intrinsic
     * width.
     */
    private int widthOf(Drawable drawable) {
        return drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : size;
    }

    /**
     * Draws the drawable centred on (x, y) at its intrinsic size; one without a size fills the
     * knob's square.
     */
    private void drawCentered(Canvas canvas, Drawable drawable, int x, int y) {
        int w = widthOf(drawable);
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : size;
        drawable.setBounds(x - w / 2, y - h / 2, x + w / 2, y + h / 2);
        drawable.draw(canvas);
    }

    /**
     * Ring track, then the lit ring clipped to the wedge from startAngle over the progress, then the
     * button, then the indicator at the progress angle, one indicator width inside the button's
     * edge: e.g. a 160 px button and a 12 px indicator put its centre 68 px from the knob's centre.
     * The disabled indicator wins over the normal one.
     */
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Progress scaled to degrees, e.g. 0.5 of a 280 sweep gives 140.
        float sweep = progress * maxSweepAngle;
        if (invalidateProgressDrawable != null) {
            drawCentered(canvas, invalidateProgressDrawable, centerX, centerY);
        }
        if (validateProgressDrawable != null && sweep > 0) {
            canvas.save();
            // The oval's radius is the full square size, twice the knob's half width, so the wedge
            // reaches past every drawable and only the angles limit what shows.
            arcBounds.set(centerX - size, centerY - size, centerX + size, centerY + size);
            arcPath.reset();
            // Starting at the centre and closing the path makes a pie slice, not a thin arc.
            arcPath.moveTo(centerX, centerY);
            arcPath.arcTo(arcBounds, startAngle, sweep);
            arcPath.close();
            canvas.clipPath(arcPath);
            drawCentered(canvas, validateProgressDrawable, centerX, centerY);
            canvas.restore();
        }
        // Without a pressed drawable the normal button is drawn even while pressed.
        Drawable button = (pressed && pressedButtonDrawable != null) ? pressedButtonDrawable : normalButtonDrawable;
        if (button != null) {
            drawCentered(canvas, button, centerX, centerY);
        }
        Drawable indicator = (!enabled && invalidateIndicatorDrawable != null) ? invalidateIndicatorDrawable : indicatorDrawable;
        if (indicator != null) {
            // Without a button drawable the knob's square size stands in for its width.
            int radius = (button != null ? widthOf(button) : size) / 2 - widthOf(indicator);
            canvas.save();
            // Rotating the canvas, then drawing on the 3 o'clock line at angle 0, places the
            // indicator at startAngle + sweep.
            canvas.rotate(startAngle + sweep, centerX, centerY);
            drawCentered(canvas, indicator, centerX + radius, centerY);
            canvas.restore();
        }
    }

    /**
     * Uses the default sizing rules, then keeps the centre and the smaller side for drawing and
     * hit angles.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int measuredHeight = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);
        centerX = measuredWidth / 2;
        centerY = measuredHeight / 2;
        size = Math.min(measuredWidth, measuredHeight);
    }

    /**
     * Turns the knob to the finger's angle about the centre and reports the new progress. A finger
     * in the gap outside the sweep holds the knob at the end it is nearer to, so it never jumps
     * across the gap: e.g. start 130 and sweep 280 end at 50, and a finger at 90 (straight down)
     * keeps a knob above half at 1 and one below half at 0.
     */
    private void rotateTo(float x, float y) {
        // Screen y grows downward, so atan2 here yields clockwise degrees from 3 o'clock, the same
        // convention as Canvas.
        float angle = (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX));
        // Double modulo maps any angle into 0..360 from the start. E.g. straight up is -90; with
        // start 130, (-220 % 360 + 360) % 360 gives 140, which is progress 0.5 of a 280 sweep.
        float offset = ((angle - startAngle) % 360f + 360f) % 360f;
        if (offset > maxSweepAngle) {
            offset = progress >= 0.5f ? maxSweepAngle : 0f;
        }
        progress = offset / maxSweepAngle;
        if (rotatedListener != null) {
            rotatedListener.onRotated(progress);
        }
    }

    /**
     * Down and up switch the pressed look; the knob turns only on ACTION_MOVE, as VerticalSeekBar's
     * thumb moves. A disabled knob ignores drags but still consumes touch events.
     */
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A disabled knob never shows the pressed button.
                pressed = enabled;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (enabled) {
                    rotateTo(event.getX(), event.getY());
                }
                break;
        }
        // Redrawn after every event, so the pressed look and the new angle show at once.
        invalidate();
        return true;
    }

    /**
     * Switches both whether drags turn the knob and which indicator drawable is shown.
     */
    public void setEnable(boolean enable) {
        enabled = enable;
        invalidate();
    }

    public void setInvalidateIndicatorRes(int resId) {
        invalidateIndicatorDrawable = getResources().getDrawable(resId);
        invalidate();
    }

    public void setIndicatorRes(int resId) {
        indicatorDrawable = getResources().getDrawable(resId);
        invalidate();
    }

    public void setInvalidateProgressRes(int resId) {
        invalidateProgressDrawable = getResources().getDrawable(resId);
        invalidate();
    }

    public void setValidateProgressRes(int resId) {
        validateProgressDrawable = getResources().getDrawable(resId);
        invalidate();
    }

    public void setNormalButtonRes(int resId) {
        normalButtonDrawable = getResources().getDrawable(resId);
        invalidate();
    }

    public void setPressedButtonRes(int resId) {
        pressedButtonDrawable = getResources().getDrawable(resId);
        invalidate();
    }

    public void setStartAngle(int angle) {
        startAngle = angle;
        invalidate();
    }

    /**
     * Changing the sweep keeps the progress value, so the knob is drawn at the same fraction of
     * the new arc.
     */
    public void setMaxSweepAngle(int angle) {
        maxSweepAngle = angle;
        invalidate();
    }

    /**
     * Clamps to 0..1 and turns the knob without firing the listener.
     */
    public void setProgress(float prog) {
        if (prog < 0.0f) {
            prog = 0.0f;
        }
        if (prog > 1.0f) {
            prog = 1.0f;
        }
        progress = prog;
        invalidate();
    }

    public void setOnVolumnBarRotatedListener(OnVolumnBarRotatedListener listener) {
        rotatedListener = listener;
    }

    public interface OnVolumnBarRotatedListener {
        void onRotated(float progress);
    }
}
