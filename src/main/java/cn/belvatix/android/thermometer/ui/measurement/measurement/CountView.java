/*
 * Each call builds and starts a new ValueAnimator from 0 to number over duration milliseconds, and
 * every frame sets the text to that frame's value through CommonUtil.convertTemperature.
 */
package cn.belvatix.android.thermometer.ui.measurement.measurement;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.basic.util.CommonUtil;

/**
 * Temperature text that counts up from zero to the number it is given.
 */
public class CountView extends TextView {

    public CountView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showNumberWithAnimation(float number, int duration) {
        // The count always starts at 0, whatever the text showed before; a number of 0 just shows
        // the converted 0.
        ValueAnimator animator = ValueAnimator.ofFloat(0, number);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setText(CommonUtil.convertTemperature((float) animation.getAnimatedValue()));
            }
        });
        animator.start();
    }
}
