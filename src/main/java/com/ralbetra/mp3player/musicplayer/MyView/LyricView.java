/*
 * Draws a list of lyric lines centred across the view, with the line at index in a larger
 * highlight paint at the vertical middle and the other lines stacked above and below it at
 * lineSpacing steps. Colours and text size start from MyApplication.settings in init. Callers
 * supply lines with setLyricList and move the highlight with setIndex, and neither setter redraws
 * by itself. onSizeChanged stores the width and height that onDraw centres on, and the text drawn
 * for each entry is its getName.
 */
package com.ralbetra.mp3player.musicplayer.MyView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ralbetra.mp3player.musicplayer.MusicPlayer.MyApplication;
import com.ralbetra.mp3player.musicplayer.e.ArtistInfo;

import java.util.ArrayList;
import java.util.List;

public class LyricView extends TextView {

    private float viewHeight;
    private float viewWidth;
    private Paint highlightPaint;
    private Paint normalPaint;
    /**
     * Distance between neighbouring baselines. setTextSize resets it to size plus 10, but init
     * leaves it at 25 even after loading the size from settings.
     */
    private float lineSpacing = 25f;
    /**
     * Position in lyricList of the highlighted line; onDraw assumes it lies inside the list.
     */
    private int index = 0;
    private float textSize = 22f;
    private int normalColor;
    private int highlightColor;
    private List<ArtistInfo> lyricList = new ArrayList<>();

    public LyricView(Context context) {
        super(context);
        this.init();
    }

    public LyricView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init();
    }

    public LyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    private void init() {
        this.setFocusable(true);
        this.textSize = MyApplication.settings.getLyricTextSize();
        this.normalColor = MyApplication.settings.getLyricColor();
        this.highlightColor = MyApplication.settings.getLyricHighlightColor();
        this.highlightPaint = new Paint();
        this.highlightPaint.setAntiAlias(true);
        this.highlightPaint.setTextAlign(Paint.Align.CENTER);

        this.normalPaint = new Paint();
        this.normalPaint.setAntiAlias(true);
        this.normalPaint.setTextAlign(Paint.Align.CENTER);

    }

    /**
     * Swaps in a new empty list, so a list fetched earlier through getLyricList no longer affects
     * drawing, then sets the normal colour to white and redraws.
     */
    public void reset() {
        this.lyricList = new ArrayList<>();
        ArtistInfo sentence = new ArtistInfo();
        sentence.setName("");
        sentence.setSongCount(0);
        this.setColor(Color.WHITE);
        this.invalidate();
    }

    /**
     * Returns the live list, so changes made to it show on the next draw.
     */
    public List<ArtistInfo> getLyricList() {
        return this.lyricList;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (canvas == null) {
            return;
        }

        // Colours and sizes are applied on every draw, so setColor, setHighLightColor and
        // setTextSize take effect at the next invalidate.
        this.highlightPaint.setColor(this.highlightColor);

        this.normalPaint.setColor(this.normalColor);

        // The highlighted line is 6 larger: with textSize 22 it draws at 28.
        this.highlightPaint.setTextSize(textSize + 6);
        this.normalPaint.setTextSize(textSize);

        this.highlightPaint.setTypeface(Typeface.SERIF);

        this.normalPaint.setTypeface(Typeface.SERIF);
        // An empty list or an index outside it throws here, and the catch ends drawing for that
        // frame with no error.
        try {
            // Current line in the middle, earlier lines above it, later lines below it
            float currentY = viewHeight / 2;
            canvas.drawText(this.lyricList.get(this.index).getName(),
                    this.viewWidth / 2, currentY, this.highlightPaint);
            currentY = viewHeight / 2;
            for (int i = this.index - 1; i >= 0; i--) {
                currentY -= this.lineSpacing;
                canvas.drawText(this.lyricList.get(i).getName(),
                        this.viewWidth / 2, currentY, this.normalPaint);
            }

            currentY = viewHeight / 2;
            for (int i = this.index + 1; i < this.lyricList.size(); i++) {
                currentY += this.lineSpacing;

                canvas.drawText(this.lyricList.get(i).getName(),
                        this.viewWidth / 2, currentY, this.normalPaint);
            }
        } catch (Exception e) {

        }

    }

    /**
     * Until this runs both sizes are 0, so text would be drawn at the top left corner.
     */
    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
        this.viewHeight = h;
        this.viewWidth = w;
    }

    public void setColor(int color) {
        this.normalColor = color;
    }

    public void setHighLightColor(int color) {
        this.highlightColor = color;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setLyricList(List<ArtistInfo> lyricList) {
        this.lyricList = lyricList;
    }

    /**
     * Replaces TextView's method without calling super, so only this view's lyric drawing uses the
     * size; a size of 22 gives spacing 32.
     */
    @Override
    public void setTextSize(float size) {
        this.textSize = size;
        this.lineSpacing = this.textSize + 10;
    }
}
