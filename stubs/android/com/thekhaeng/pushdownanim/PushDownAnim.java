/*
 * Stand-in for the PushDownAnim library, which no registry here serves. While a view is pressed it
 * shrinks, and it grows back on release. The touch listener never consumes the event, so the
 * view's own click listener keeps working.
 */
package com.thekhaeng.pushdownanim;

import android.animation.TimeInterpolator;
import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

public class PushDownAnim {

    /** setScale's mode: the scale is a factor, as 0.9f. */
    public static final int MODE_SCALE = 0;
    /** setScale's mode: the view shrinks by this many dp on each side. */
    public static final int MODE_STATIC_DP = 1;

    public static final TimeInterpolator DEFAULT_INTERPOLATOR = new AccelerateDecelerateInterpolator();

    private final View view;
    private int mode = MODE_SCALE;
    private float scale = 0.97f;
    private long durationPush = 50;
    private long durationRelease = 125;
    private TimeInterpolator interpolatorPush = DEFAULT_INTERPOLATOR;
    private TimeInterpolator interpolatorRelease = DEFAULT_INTERPOLATOR;

    @SuppressLint("ClickableViewAccessibility")
    private PushDownAnim(View view) {
        this.view = view;
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    float factor = pressedScale();
                    v.animate().scaleX(factor).scaleY(factor)
                            .setDuration(durationPush).setInterpolator(interpolatorPush);
                } else if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    v.animate().scaleX(1).scaleY(1)
                            .setDuration(durationRelease).setInterpolator(interpolatorRelease);
                }
                return false;
            }
        });
    }

    public static PushDownAnim setPushDownAnimTo(View view) {
        return new PushDownAnim(view);
    }

    private float pressedScale() {
        if (mode == MODE_SCALE) {
            return scale;
        }
        float px = scale * view.getResources().getDisplayMetrics().density;
        return view.getWidth() == 0 ? 1 : Math.max(0, 1 - 2 * px / view.getWidth());
    }

    public PushDownAnim setScale(int mode, float scale) {
        this.mode = mode;
        this.scale = scale;
        return this;
    }

    public PushDownAnim setDurationPush(long duration) {
        durationPush = duration;
        return this;
    }

    public PushDownAnim setDurationRelease(long duration) {
        durationRelease = duration;
        return this;
    }

    public PushDownAnim setInterpolatorPush(TimeInterpolator interpolator) {
        interpolatorPush = interpolator;
        return this;
    }

    public PushDownAnim setInterpolatorRelease(TimeInterpolator interpolator) {
        interpolatorRelease = interpolator;
        return this;
    }
}
