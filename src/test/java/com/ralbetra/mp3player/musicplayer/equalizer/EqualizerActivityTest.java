/*
 * Drives EqualizerActivity under Robolectric, with shadows that supply the visualizer capture
 * range and the equalizer's band-level range. It checks what the screen's controls do to the
 * effects: picking a preset, dragging band sliders, toggling effects off and on, turning the
 * volume knob, flipping the 3D panel and drawing a captured waveform. It also checks that effects
 * are released on close and the preset restored on reopen. The slider and knob views are tested
 * alone as well, for their layout and angle rules. Each screen test begins with start(), and
 * drag() stands in for a finger.
 */
package com.ralbetra.mp3player.musicplayer.equalizer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Visualizer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbetra.mp3player.R;
import com.ralbetra.mp3player.musicplayer.MusicPlayer.MyApplication;
import com.ralbetra.mp3player.musicplayer.coding.rotate3d.Rotate3DView;
import com.ralbetra.mp3player.musicplayer.custom.VerticalSeekBar;
import com.ralbetra.mp3player.musicplayer.custom.VisualizerView;
import com.ralbetra.mp3player.musicplayer.custom.VolumnBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEqualizer;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Optional;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {EqualizerActivityTest.ShadowVisualizerRange.class, EqualizerActivityTest.ShadowEqualizerRange.class})
public class EqualizerActivityTest {
    /**
     * Robolectric 4.18.1 leaves Visualizer's static natives unshadowed (getCaptureSizeRange gives
     * null) and gives the Equalizer a 0..0 level range, so these give a device's usual figures.
     */
    @Implements(Visualizer.class)
    public static class ShadowVisualizerRange extends ShadowVisualizer {
        @Implementation
        protected static int[] getCaptureSizeRange() {
            // Returned as the minimum and maximum capture sizes, 128 and 1024.
            return new int[] {128, 1024};
        }

        @Implementation
        protected static int getMaxCaptureRate() {
            return 20000;
        }
    }

    @Implements(Equalizer.class)
    public static class ShadowEqualizerRange extends ShadowEqualizer {
        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
            ByteOrder order = ByteOrder.nativeOrder();
            // The level-range query arrives as a 4-byte native-order int naming the parameter;
            // only that query is answered here.
            if (parameter.equals(ByteBuffer.allocate(4).order(order).putInt(0, Equalizer.PARAM_LEVEL_RANGE))) {
                byte[] range = new byte[4];
                // The reply is two native-order shorts, -1500 then 1500, the lowest and highest
                // band level in millibels.
                ByteBuffer.wrap(range).order(order).putShort((short) -1500).putShort((short) 1500);
                return Optional.of(ByteBuffer.wrap(range));
            }
            // Every other parameter keeps the stock shadow's answer.
            return super.getDefaultParameter(parameter);
        }
    }

    private EqualizerActivity activity;
    // Kept so a test can drive the activity through pause, stop and destroy and then start a fresh
    // one.
    private ActivityController<EqualizerActivity> controller;

    @After
    public void tearDown() {
        MyApplication.progressTimer.cancel();
        MyApplication.startTimer.cancel();
    }

    private EqualizerActivity start() {
        // Window focus is also delivered, and the main looper is idled so work the activity posted
        // while starting is done before any assertion.
        controller = Robolectric.buildActivity(EqualizerActivity.class).setup().windowFocusChanged(true);
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private Equalizer equalizer() {
        // Reads the activity's private equalizer field, so tests query the same effect instance
        // the screen sets.
        return ReflectionHelpers.getField(activity, "equalizer");
    }

    // One down, one move straight to the end point and one up, 10 ms apart, so the view sees a
    // single jump rather than a path.
    private static void drag(View v, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x1, y1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    @Test
    public void choosingPresetSetsLabelsAndBandsAndNextStartRestoresIt() {
        start();
        assertEquals("Normal", text(R.id.presetSoundEffectName));
        activity.findViewById(R.id.prestSoundEffect).performClick();
        ListView list = (ListView) activity.findViewById(R.id.prsetEQList);
        assertEquals(View.VISIBLE, list.getVisibility());
        // Item 6 of the preset list is Metal; clicking it hides the list, relabels the preset and
        // stores 6 as the preset setting.
        list.performItemClick(list.getAdapter().getView(6, null, list), 6, 6);

        assertEquals(View.GONE, list.getVisibility());
        assertEquals("Metal", text(R.id.presetSoundEffectName));
        assertEquals("8", text(R.id.eq60Text));
        assertEquals("6", text(R.id.eq36kText));
        assertEquals("0", text(R.id.eq14kText));
        // 8 dB on a -1500..1500 range: -1500 + 23/30 * 3000 = 800.
        assertEquals(800, equalizer().getBandLevel((short) 0));
        assertEquals(6, activity.getSharedPreferences("settings", 0).getInt("preset", -1));

        // Back closes the screen and frees its effects, so reopening it stacks no second set.
        Equalizer first = equalizer();
        Visualizer visualizer = ReflectionHelpers.getField(activity, "visualizer");
        activity.findViewById(R.id.ivBack).performClick();
        // Both effects must be released by the close: a released audio effect throws
        // IllegalStateException when queried.
        controller.pause().stop().destroy();
        assertThrows(IllegalStateException.class, first::getEnabled);
        assertThrows(IllegalStateException.class, visualizer::getEnabled);
        // A fresh start reads the stored preset back, so Metal and its labels return.
        start();
        assertEquals("Metal", text(R.id.presetSoundEffectName));
        assertEquals("8", text(R.id.eq60Text));
    }

    @Test
    public void bandDragRelabelsDefinitionAndSetsThatBand() {
        start();
        VerticalSeekBar bar = (VerticalSeekBar) activity.findViewById(R.id.eqSeekbar230);
        // Dragging from the bar's middle to its top edge drives progress to 0, which this bar
        // shows as the top level, 15.
        drag(bar, bar.getWidth() / 2f, bar.getHeight() / 2f, bar.getWidth() / 2f, 0);

        assertEquals(0f, bar.getProgress(), 0f);
        assertEquals("15", text(R.id.eq230Text));
        // Setting a band by hand renames the preset Definition, and only band 1 moves: band 0
        // still reads 600.
        assertEquals("Definition", text(R.id.presetSoundEffectName));
        assertEquals(1500, equalizer().getBandLevel((short) 1));
        assertEquals(600, equalizer().getBandLevel((short) 0));
    }

    @Test
    public void toggleOffResetsBandsAndLocksBarsThenOnReappliesSliders() {
        start();
        VerticalSeekBar bar = (VerticalSeekBar) activity.findViewById(R.id.eqSeekbar60);
        drag(bar, bar.getWidth() / 2f, bar.getHeight() / 2f, bar.getWidth() / 2f, 0);
        Equalizer eq = equalizer();
        assertEquals(1500, eq.getBandLevel((short) 0));

        // Off shows the shadow overlay, disables the equalizer and puts band 0 back at 600, while
        // the slider keeps its place.
        activity.findViewById(R.id.ivToggle).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.shadow).getVisibility());
        assertFalse(eq.getEnabled());
        assertEquals(600, eq.getBandLevel((short) 0));
        // A drag to the bottom while off is ignored: the label still reads 15.
        drag(bar, bar.getWidth() / 2f, 0, bar.getWidth() / 2f, bar.getHeight());
        assertEquals("15", text(R.id.eq60Text));
        // The preset list stays shut while effects are off.
        activity.findViewById(R.id.prestSoundEffect).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.prsetEQList).getVisibility());

        // On re-applies the sliders' positions, so band 0 returns to 1500.
        activity.findViewById(R.id.ivToggle).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.shadow).getVisibility());
        assertTrue(eq.getEnabled());
        assertEquals(1500, eq.getBandLevel((short) 0));
    }

    @Test
    public void volumeKnobSetsMusicVolume() {
        start();
        AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        VolumnBar knob = (VolumnBar) activity.findViewById(R.id.volumnBar);
        float cx = knob.getWidth() / 2f, cy = knob.getHeight() / 2f;
        // Straight up is 140 of the 280 degrees from 130: half the maximum.
        drag(knob, cx + 30, cy + 30, cx, cy - 50);
        int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        assertEquals(Math.round(max * 0.5f), am.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void dragFlipsToBackFaceAndBack() {
        start();
        // getRotate3DView gives the front and back faces; the back holds the bass control vbBass.
        View[] faces = ((Rotate3DView) activity.findViewById(R.id.rotate3dView)).getRotate3DView();
        View front = faces[0], back = faces[1];
        assertNotNull(back.findViewById(R.id.vbBass));
        float w = front.getWidth(), y = front.getHeight() - 2;
        // A drag along the bottom edge from the left side to 60% of the width hides the front and
        // shows the back; the same drag on the back flips it again.
        drag(front, 2, y, w * 0.6f, y);
        assertEquals(View.INVISIBLE, front.getVisibility());
        assertEquals(View.VISIBLE, back.getVisibility());

        drag(back, 2, y, w * 0.6f, y);
        assertEquals(View.VISIBLE, front.getVisibility());
        assertEquals(View.INVISIBLE, back.getVisibility());
    }

    @Test
    public void capturedWaveformIsDrawnByVisualizerView() {
        start();
        Visualizer visualizer = ReflectionHelpers.getField(activity, "visualizer");
        shadowOf(visualizer).setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getWaveForm(byte[] waveform) {
                // Even samples are 128 and odd ones 255 as unsigned bytes, so the trace alternates
                // between the middle line and near the top.
                for (int i = 0; i < waveform.length; i++) waveform[i] = (byte) (i % 2 == 0 ? 128 : 255);
                return 0;
            }
        });
        shadowOf(visualizer).triggerDataCapture();

        VisualizerView view = (VisualizerView) activity.findViewById(R.id.visualizerView);
        final ArrayList<float[]> lines = new ArrayList<>();
        // A canvas that only records drawLines calls; the points of the first call are checked.
        view.draw(new Canvas() {
            @Override
            public void drawLines(float[] pts, int offset, int count, Paint paint) {
                lines.add(java.util.Arrays.copyOfRange(pts, offset, offset + count));
            }
        });
        float[] pts = lines.get(0);
        float half = view.getHeight() / 2f;
        // Silence (128) sits on the middle line, a full sample (255) near the top.
        assertEquals(0f, pts[0], 0f);
        assertEquals(half, pts[1], 0f);
        // Points come in x,y pairs: point 0 sits at x 0 on the middle line, point 1 lies 127/128
        // of half the height above it, and the last x reaches the full width.
        assertEquals(half - 127 * half / 128, pts[3], 0.01f);
        assertEquals(view.getWidth(), pts[pts.length - 2], 0.01f);
    }

    @Test
    public void sliderSetBeforeItsFirstMeasureIsPlacedByIt() {
        VerticalSeekBar bar = new VerticalSeekBar(RuntimeEnvironment.getApplication());
        bar.setThumbRes(R.drawable.eq_seekbar);
        // Progress is set before the bar has any size; after measure and layout at 40 by 200 the
        // thumb's bottom is at 200, so progress 1 is the bottom end.
        bar.setProgress(1f);
        bar.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 40, 200);
        assertEquals(200, ((Rect) ReflectionHelpers.getField(bar, "thumbBounds")).bottom);
    }

    @Test
    public void knobClampsToItsSweepAndIgnoresDragsWhenDisabled() {
        VolumnBar knob = new VolumnBar(RuntimeEnvironment.getApplication());
        // The sweep runs 280 degrees clockwise from 130 and ends at 50, so 50 to 130 is a gap the
        // knob never reaches.
        knob.setStartAngle(130);
        knob.setMaxSweepAngle(280);
        knob.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        knob.layout(0, 0, 200, 200);
        // Collects each progress value the knob reports, one per drag here.
        final ArrayList<Float> reported = new ArrayList<>();
        knob.setOnVolumnBarRotatedListener(new VolumnBar.OnVolumnBarRotatedListener() {
            @Override
            public void onRotated(float progress) {
                reported.add(progress);
            }
        });
        // 0 degrees (3 o'clock) is 230 of 280.
        drag(knob, 100, 100, 190, 100);
        assertEquals(230 / 280f, reported.get(0), 1e-4f);
        // 100 degrees lies in the gap, nearer the start, but a knob near the end stays at 1.
        drag(knob, 100, 100, 100 + 50 * (float) Math.cos(Math.toRadians(100)), 100 + 50 * (float) Math.sin(Math.toRadians(100)));
        assertEquals(1f, reported.get(1), 0f);
        // And a knob near the start stays at 0 at 60 degrees, nearer the end.
        knob.setProgress(0.1f);
        drag(knob, 100, 100, 125, 100 + 25 * (float) Math.sqrt(3));
        assertEquals(0f, reported.get(2), 0f);

        // Disabled, the knob reports nothing for a drag, so the count stays at the three above.
        knob.setEnable(false);
        drag(knob, 100, 100, 100, 10);
        assertEquals(3, reported.size());
    }
}
