/*
 * Animation that each frame builds a Camera transform from the elapsed fraction: an angle between
 * fromDegrees and toDegrees, a z offset in either direction, and a rotation about the chosen axis.
 * The matrix is then shifted so the turn happens about (centerX, centerY). The framework calls
 * initialize before applying frames, which creates the camera that applyTransformation uses. An
 * optional listener hears each frame's interpolated time, so callers can act partway through the
 * turn.
 */
package com.ralbetra.mp3player.musicplayer.coding.rotate3d;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Rotates the target about one axis with a Camera, turning about (centerX, centerY) and moving
 * along z by up to depth.
 */
public class Rotate3DAnimation extends Animation {
    /**
     * Optional; when null no per-frame callback is made.
     */
    private InterpolationListener listener;
    private Camera camera;
    /**
     * The default is always replaced by the constructor's argument.
     */
    private Rotate3DView.Pivot pivot = Rotate3DView.Pivot.xPivot;
    private final float fromDegrees;
    private final float toDegrees;
    private final float centerX;
    private final float centerY;
    private final float depth;
    /**
     * Selects which way the z offset runs over the animation.
     */
    private final boolean reverse;

    public Rotate3DAnimation(Rotate3DView.Pivot pivot, float fromDegrees, float toDegrees, float centerX, float centerY, float depth, boolean reverse) {
        this.pivot = pivot;
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.centerX = centerX;
        this.centerY = centerY;
        this.depth = depth;
        this.reverse = reverse;
    }

    public void setInterpolationListener(InterpolationListener listener) {
        this.listener = listener;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        final float fromDegrees = this.fromDegrees;
        // Linear in interpolatedTime, e.g. from 30 to 90 at 0.5 gives 60.
        float degrees = fromDegrees + ((this.toDegrees - fromDegrees) * interpolatedTime);
        final float centerX = this.centerX;
        final float centerY = this.centerY;
        final Camera camera = this.camera;
        final Matrix matrix = t.getMatrix();
        // Saving here and restoring after getMatrix leaves the camera unchanged for the next
        // frame.
        camera.save();
        // With reverse, z runs from 0 to depth over the animation. Otherwise it runs from depth
        // back to 0.
        if (reverse) {
            // Translation is applied before the rotation, so depth pushes the view along z while
            // it turns.
            camera.translate(0.0f, 0.0f, this.depth * interpolatedTime);
        } else {
            camera.translate(0.0f, 0.0f, this.depth * (1.0f - interpolatedTime));
        }
        // Only the axis named by pivot turns; the other two stay at 0 degrees.
        switch (pivot) {
            case xPivot:
                camera.rotateX(degrees);
                break;
            case yPivot:
                camera.rotateY(degrees);
                break;
            case zPivot:
                camera.rotateZ(degrees);
                break;
        }
        // The result goes into the Transformation's matrix, which the framework applies to the
        // view for this frame.
        camera.getMatrix(matrix);
        camera.restore();
        // Shifting the pivot to the origin before the camera transform and back after it turns the
        // view about its centre rather than its top-left corner.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
        if (listener != null) {
            // Runs after the frame's matrix is complete, once per frame, with the same
            // interpolated time.
            listener.onInterpolated(interpolatedTime);
        }
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // applyTransformation uses this camera, so initialize must run before the first frame.
        camera = new Camera();
    }

    public interface InterpolationListener {
        void onInterpolated(float prog);
    }
}
