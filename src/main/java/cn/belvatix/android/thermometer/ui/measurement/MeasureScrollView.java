/*
 * A ScrollView that keeps the temperature meter container and its gradient fixed on screen while
 * content scrolls beneath them. As the scroll offset approaches the container's height, the meter
 * shrinks to 80% and fades out, and the gradient collapses upward. init must be called with a view
 * holding those three ids before any scroll event, because onScrollChanged uses the fields it
 * sets.
 */
package cn.belvatix.android.thermometer.ui.measurement;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import cn.belvatix.android.thermometer.R;

public class MeasureScrollView extends ScrollView {

    private View gradient, temperatureMeter;
    private ViewGroup measureTemp;
    private float startY;
    /**
     * Smallest scale the meter reaches, at a scroll offset equal to the container height.
     */
    private static final float MIN_SCALE = 0.8f;

    public MeasureScrollView(Context context) {
        super(context);
    }

    public MeasureScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MeasureScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void init(View view) {
        measureTemp = (ViewGroup) view.findViewById(R.id.temperatureMeterContainer);
        temperatureMeter = view.findViewById(R.id.temperatureMeter);
        gradient = view.findViewById(R.id.gradient);
        // With the pivot at the top edge, scaleY shrinks the gradient toward its top rather than
        // its center.
        gradient.setPivotY(0);
        // The base position is read only once; every later move is measured from this value.
        startY = measureTemp.getY();
        setVerticalScrollBarEnabled(false);
        setSmoothScrollingEnabled(true);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Keep the meter pinned while it shrinks and fades with the scroll
        measureTemp.setY(startY + t);
        // Adding the scroll offset cancels the scroll, so both views keep the same position on
        // screen.
        gradient.setY(startY + t);

        // Example: a height of 400 and t = 100 give rate 0.75, scale 1 - 0.2 * 0.25 = 0.95, and
        // alpha 0.75.
        float rate = (measureTemp.getHeight() - t) * 1.0f / measureTemp.getHeight();
        if (rate > 0) {
            float scale = 1f - (1f - MIN_SCALE) * (1 - rate);
            temperatureMeter.setScaleX(scale);
            temperatureMeter.setScaleY(scale);
            temperatureMeter.setAlpha(rate);

            gradient.setScaleY(rate);
        } else {
            gradient.setScaleY(0);
            temperatureMeter.setAlpha(0f);
        }
    }

    @Override
    public void fling(int velocityY) {
        super.fling(velocityY);
    }

}
