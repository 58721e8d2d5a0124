// Stand-in for MPAndroidChart's ChartTouchListener: the gestures a chart reports (the touch handling itself is in LineChart).
package com.github.mikephil.charting.listener;

public abstract class ChartTouchListener {

    public enum ChartGesture {
        /**
         * MPAndroidChart's ChartGesture also lists zoom, rotate, double-tap, long-press and fling
         * gestures, but this stub has only these three.
         */
        NONE, DRAG, SINGLE_TAP
    }
}
