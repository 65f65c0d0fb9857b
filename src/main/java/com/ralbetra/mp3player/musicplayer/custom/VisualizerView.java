/*
 * Holds the latest waveform capture handed in through updateWaveform and redraws it as connected
 * line segments spanning the view's width. The point buffer is kept between frames, so captures of
 * the same or smaller size cost no allocation.
 */
package com.ralbetra.mp3player.musicplayer.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the latest waveform capture as a line across the view. Visualizer waveform bytes are
 * unsigned 8-bit samples with 128 as silence.
 */
public class VisualizerView extends View {
    private byte[] bytes = null;
    /**
     * Four floats per segment (x0, y0, x1, y1); grown only when a longer capture arrives.
     */
    private float[] points = null;
    private Paint paint = new Paint();

    public VisualizerView(Context context) {
        this(context, null);
    }

    public VisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(2f);
        paint.setAntiAlias(true);
        paint.setColor(Color.rgb(0, 160, 255));
    }

    public void updateWaveform(byte[] bytes) {
        this.bytes = bytes;
        invalidate();
    }

    /**
     * One segment from each sample to the next; silence sits on the middle line and louder samples
     * rise toward the top. E.g. height 100: sample 128 gives y 50, sample 255 gives 50 - 127*50/128.
     */
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Two samples make the first segment, so a null or one-sample capture draws nothing.
        if (bytes == null || bytes.length < 2) {
            return;
        }
        if (points == null || points.length < (bytes.length - 1) * 4) {
            points = new float[(bytes.length - 1) * 4];
        }
        float width = getWidth();
        float half = getHeight() / 2f;
        for (int i = 0; i < bytes.length - 1; i++) {
            points[i * 4] = width * i / (bytes.length - 1);
            // Java reads the unsigned byte 255 as -1; adding 128 and casting back gives 127, i.e.
            // the sample minus 128, so 0 becomes -128 and y reaches the bottom edge.
            points[i * 4 + 1] = half - ((byte) (bytes[i] + 128)) * half / 128;
            points[i * 4 + 2] = width * (i + 1) / (bytes.length - 1);
            points[i * 4 + 3] = half - ((byte) (bytes[i + 1] + 128)) * half / 128;
        }
        // The count is this capture's segments, since the buffer may be longer from an earlier
        // capture.
        canvas.drawLines(points, 0, (bytes.length - 1) * 4, paint);
    }
}
