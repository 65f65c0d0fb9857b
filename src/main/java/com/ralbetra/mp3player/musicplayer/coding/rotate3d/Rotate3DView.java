/*
 * Hosts a front and a back child view and flips between them with 3D rotation animations around
 * the chosen pivot axis. In touch mode each child gets a RotateTouchListener that turns drag
 * distance into an angle, swaps which child is visible once the angle passes 90 degrees, and
 * starts a rotation from the previous angle to the new one on every move. On release the rotation
 * settles back to 0 or goes on to a full turn. startRotation builds each animation and plays it on
 * this whole layout. The state listener hears drag start, move and end, and the processing
 * listener gets progress from non-touch rotations.
 */
package com.ralbetra.mp3player.musicplayer.coding.rotate3d;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.FrameLayout;

public class Rotate3DView extends FrameLayout {
    private Pivot pivot;
    /**
     * Depth passed to the rotation outside touch mode; touch-mode rotations always pass 0.
     */
    private float depthZ = 0f;
    private RotateStateListener stateListener = null;
    private AnimProcessingListener processingListener = null;

    //自定义进入/消失动画
    private AnimationSet enterAnimationSet = null;
    private Animation enterAnimation = null;
    private AnimationSet exitAnimationSet = null;
    private Animation exitAnimation = null;

    /**
     * Full duration of a non-touch flip; each rotation in that mode runs for half of it.
     */
    private long animationDuration = 0;
    /**
     * Duration of every rotation started by a drag or a release in touch mode.
     */
    private long touchModeDuration = 0;
    private boolean touchMode = false;
    private RotateTouchListener frontTouchListener = null;
    private RotateTouchListener backTouchListener = null;

    /**
     * The one- and two-argument constructors put placeholder views here that are never added as
     * children; setFrontView and setBackView replace them with real children.
     */
    private View frontView;
    private View backView;

    public Rotate3DView(Context context) {
        super(context);
        frontView = new View(context);
        backView = new View(context);
        frontView.setVisibility(View.VISIBLE);
        backView.setVisibility(View.VISIBLE);
    }

    public Rotate3DView(Context context, AttributeSet attrs) {
        super(context, attrs);
        frontView = new View(context);
        backView = new View(context);
        frontView.setVisibility(View.VISIBLE);
        backView.setVisibility(View.VISIBLE);
    }

    public Rotate3DView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * In touch mode the rotation has no depth, uses touchModeDuration and plays alone. Otherwise
     * it uses depthZ and half of animationDuration, forwards its progress to the processing
     * listener, and joins the custom enter animation and enter set if either is set.
     */
    private void startRotation(int inFromDegree, float fromDegree, float toDegree, boolean reverse){
        // The rotation origin is the center of this layout, e.g. a 300x200 layout rotates about
        // (150, 100).
        final float centerX = getWidth() / 2F;
        final float centerY = getHeight() / 2F;
        AnimationSet set = new AnimationSet(true);
        Rotate3DAnimation rotation;
        if (touchMode) {
            rotation = new Rotate3DAnimation(pivot, fromDegree, toDegree, centerX, centerY, 0, true);
            rotation.setDuration(touchModeDuration);
        }else {
            rotation = new Rotate3DAnimation(pivot, fromDegree, toDegree, centerX, centerY, depthZ, true);
            rotation.setInterpolationListener(new ProcessingForwarder());
            // E.g. animationDuration 600 gives a 300 ms rotation.
            rotation.setDuration(animationDuration / 2);
            if (enterAnimation != null) {
                set.addAnimation(enterAnimation);
            }
            if (enterAnimationSet != null) {
                set.addAnimation(enterAnimationSet);
            }
        }
        rotation.setFillAfter(true);
        rotation.setInterpolator(new AccelerateInterpolator());
        set.addAnimation(rotation);
        // The animation runs on the FrameLayout itself, so front and back turn together, and each
        // new call replaces the running animation.
        startAnimation(set);
    }

    public long getAnimationDuration() {
        return animationDuration;
    }

    public View[] getRotate3DView() {
        // Front first, then back; these are the placeholders until the setters replace them.
        return new View[]{frontView, backView};
    }

    public long getTouchModeDuration() {
        return touchModeDuration;
    }

    public void setAnimProcessingListener(AnimProcessingListener listener) {
        processingListener = listener;
    }

    public void setAnimationDuration(long duration) {
        animationDuration = duration;
    }

    public void setBackView(View view) {
        // The back view is added hidden so the front shows first; a null view is ignored.
        if (view != null) {
            backView = view;
            addView(backView);
            backView.setVisibility(View.INVISIBLE);
        }
    }

    public void setDepthZ(float depthZ) {
        this.depthZ = depthZ;
    }

    public void setFrontView(View view) {
        // A null view is ignored. A FrameLayout draws later children on top, so add order decides
        // stacking.
        if (view != null) {
            frontView = view;
            addView(frontView);
            frontView.setVisibility(View.VISIBLE);
        }
    }

    public void setPivot(Pivot pivot) {
        this.pivot = pivot;
    }

    public void setRotateViewStateListener(RotateStateListener listener) {
        stateListener = listener;
    }

    public void setTouchMode(boolean touchMode) {
        // Each listener captures the pivot and views that are current when it is created, so set
        // them before enabling. Each listener treats its own view as current and the other as the
        // one revealed past 90 degrees. Listeners are created only once while enabled, and
        // disabling drops them, so a later enable picks up a changed pivot or changed views.
        if (touchMode) {
            if (frontTouchListener == null) {
                frontTouchListener = new RotateTouchListener(pivot, frontView, backView);
                backTouchListener = new RotateTouchListener(pivot, backView, frontView);
            }
            this.touchMode = true;
            frontView.setOnTouchListener(frontTouchListener);
            backView.setOnTouchListener(backTouchListener);
            setPersistentDrawingCache(PERSISTENT_ANIMATION_CACHE);
        } else {
            this.touchMode = false;
            frontView.setOnTouchListener(null);
            backView.setOnTouchListener(null);
            frontTouchListener = null;
            backTouchListener = null;
        }
    }

    public void setTouchModeDuration(long touchModeDuration){
        this.touchModeDuration = touchModeDuration;
    }

    public enum Pivot {
        xPivot,
        yPivot,
        zPivot
    }

    public interface AnimProcessingListener {
        void onAnimProgress(float prog);
    }

    public interface RotateStateListener {
        void onRotateStart();
        void onRotateEnd();
        void onRotateMove();
    }

    /**
     * Per-view drag state: rotation is the angle already applied, and each move adds an angle
     * proportional to the drag since the previous event.
     */
    class RotateTouchListener implements View.OnTouchListener {
        float downX = 0;
        float downY = 0;
        /**
         * Angle reached so far in this drag, in degrees; reset to 0 on release.
         */
        float rotation = 0f;
        float targetRotation = 0f;
        float deltaX = 0f;
        float deltaY = 0f;
        float deltaRotation = 0f;
        Pivot pivot;
        View currentView;
        View otherView; //逆转弯之后开始的View

        public RotateTouchListener(Pivot pivot, View currentView, View otherView) {
            this.pivot = pivot;
            this.currentView = currentView;
            this.otherView = otherView;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (pivot == Pivot.yPivot) { //记录开始滑动时的坐标
                        downX = event.getX();
                    }else if (pivot == Pivot.xPivot) {
                        downY = event.getY();
                    }
                    if (stateListener != null) {
                        stateListener.onRotateStart();
                    }
                    break;
                // On release below 90 degrees the view turns back from its current angle to 0.
                // Past 90 the other view is showing at rotation plus or minus 180, and the turn
                // goes on to plus or minus 360, e.g. a drag that ended at 120 animates from 300 to
                // 360.
                case MotionEvent.ACTION_UP:
                    if (Math.abs(rotation) < 90f) { //当角度没到属性值时的处理 一般情况下默认值为90度即可
                        startRotation(0, rotation, 0, false);
                    }else {
                        if (rotation > 0f) {
                            startRotation(1, rotation + 180f, 360f, false);
                        }else {
                            startRotation(1, rotation - 180f, -360f, false);
                        }
                    }
                    if (stateListener != null) {
                        stateListener.onRotateEnd();
                    }
                    // Clears the drag state so the next gesture starts at angle 0.
                    downX = 0f;
                    rotation = 0f;
                    targetRotation = 0f;
                    deltaX = 0f;
                    deltaRotation = 0f;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (pivot == Pivot.yPivot) { //计算旋转角度值 horizontal
                        deltaX = event.getX() - downX;
                        // A drag across the full width is 180 degrees, e.g. 150 px on a 300 px
                        // wide view adds 90.
                        deltaRotation = (deltaX / (float)v.getWidth()) * 180f;
                    }else if (pivot == Pivot.xPivot) { //vertical
                        // Reversed so that dragging up gives a positive angle; the full height is
                        // 180 degrees.
                        deltaY = downY - event.getY();
                        deltaRotation = (deltaY / (float)v.getHeight()) * 180f;
                    }
                    targetRotation = rotation + deltaRotation;
                    if (Math.abs(targetRotation) > 90f) { //判断是否需要变更View
                        currentView.setVisibility(View.INVISIBLE);
                        otherView.setVisibility(View.VISIBLE);
                        // Past 90 the animation is offset by 180, with the sign taken from the
                        // previous angle, not the target, e.g. rotation 80 to target 100 plays 260
                        // to 280.
                        if (rotation > 0f) {
                            startRotation(0, rotation + 180f, targetRotation + 180f, false);
                        } else {
                            startRotation(0, rotation - 180f, targetRotation - 180f, false);
                        }
                    }else {
                        currentView.setVisibility(View.VISIBLE);
                        otherView.setVisibility(View.INVISIBLE);
                        // Below 90 the current view turns straight from the previous angle to the
                        // new one.
                        startRotation(0, rotation, targetRotation, true);
                    }

                    if (pivot == Pivot.yPivot) { //再次滑动时获取的前一条坐标 已经处理过旋转角度了
                        downX = event.getX();
                    } else if (pivot == Pivot.xPivot) {
                        downY = event.getY();
                    }

                    // The new angle becomes the base for the next move, because downX or downY was
                    // just moved to this event.
                    rotation = targetRotation;
                    if (stateListener != null) {
                        stateListener.onRotateMove();
                    }
                    break;
            }
            // Consuming every event keeps the rest of the gesture coming to this view.
            return true;
        }

    }

    /**
     * The processing listener is read at call time, so a listener set after the animation starts
     * still gets progress.
     */
    private class ProcessingForwarder implements Rotate3DAnimation.InterpolationListener {
        @Override
        public void onInterpolated(float prog) {
            if (processingListener != null) {
                processingListener.onAnimProgress(prog);
            }
        }
    }
}
