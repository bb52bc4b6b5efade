package com.fennolix.feed.widget;

import android.view.animation.Interpolator;

/**
 * The like heart's beat: rises from 0 to 1 at the middle of the animation and falls back to 0 at
 * its end, so a scale animation grows to its "to" value and returns to its "from" value.
 */
public class HeatInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        return (float) Math.sin(Math.PI * input);
    }
}
