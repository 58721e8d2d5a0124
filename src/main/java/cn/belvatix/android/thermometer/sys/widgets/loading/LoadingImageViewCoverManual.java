/*
 * Lets the caller drive the sweep as a percentage. start runs one pass with no callback. Each
 * higher setPercent raises the end angle, and the sweep animates toward that angle and halts there
 * until a higher percent arrives.
 */
package cn.belvatix.android.thermometer.sys.widgets.loading;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 人工控制动画
 *
 */

public class LoadingImageViewCoverManual extends LoadingImageViewCover {
    public LoadingImageViewCoverManual(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingImageViewCoverManual(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void start(float startAngle, float endDisAngle, float disAngle) {
        this.start(startAngle, endDisAngle, disAngle, 1, null);
    }

    public void setPercent(int percent) {
        // Uses integer arithmetic: 33 percent gives 11880 / 100 = 118 degrees. Any value not above
        // the current end is ignored, so progress only grows.
        float endDis = ((360 * percent) / 100);
        if(endDis <= endDisAngle) {
            return;
        }
        // While the sweep is still moving, it only moves the target. Once it has stopped at the
        // end, it resets currentTime and loading so that the single-pass limit stops it again at
        // the new end.
        if(currentDisAngle < endDisAngle) {
            endDisAngle = endDis;
        } else {
            this.endDisAngle = endDis;
            this.currentTime = 0;
            this.loading = true;
            this.invalidate();
        }
    }

}
