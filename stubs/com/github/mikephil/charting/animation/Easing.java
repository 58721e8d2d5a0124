// Stand-in for MPAndroidChart's Easing: the easing curve of a chart animation.
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

public class Easing {

    public enum EasingOption implements TimeInterpolator {
        /**
         * Only one curve is defined, while MPAndroidChart's EasingOption lists many, such as
         * Linear and EaseInQuad.
         */
        EaseInCubic;

        @Override
        public float getInterpolation(float input) {
            return input * input * input;
        }
    }
}
