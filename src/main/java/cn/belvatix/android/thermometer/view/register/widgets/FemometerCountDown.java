/*
 * Turns a TextView into a resend control with a one-minute lockout. doCountDown disables and greys
 * the view, then ticks once per second through a Handler tied to the constructing thread's looper,
 * and re-enables it in clickColor when the count runs out. canResend tracks whether the view is
 * enabled again.
 */
package cn.belvatix.android.thermometer.view.register.widgets;

import android.content.Context;
import android.os.Handler;
import android.widget.TextView;

import cn.belvatix.android.thermometer.view.register.R;

import com.basic.util.CommonUtil;

public class FemometerCountDown {

    private boolean canResend;

    protected int count;

    protected TextView resend;

    private Context context;
    private int clickColor;
    private int disableColor;
    private boolean pause;

    private Handler countHandler = new Handler();

    public FemometerCountDown(Context ctx, TextView tv, int clickColor, int disableColor) {
        this.resend = tv;

        this.clickColor = clickColor;
        this.disableColor = disableColor;

        context = ctx;
        // Starts in the enabled colour; clickColor and disableColor are resource ids resolved
        // through CommonUtil.getColor.
        this.resend.setTextColor(CommonUtil.getColor(context, clickColor));

        canResend = true;
    }

    public boolean isCanResend() {
        return canResend;
    }

    /**
     * The first tick runs at once and drops 60 to 59, so 60 shows only briefly; 1 becomes 0 after
     * 59 seconds and the tick after that, at about 60 seconds, restores the no-count text and
     * click state.
     */
    public void doCountDown() {

        count = 60;

        canResend = false;
        resend.setText(String.format(context.getString(R.string.resend_verify_code), count));
        resend.setClickable(false);
        resend.setTextColor(CommonUtil.getColor(context, disableColor));
        countHandler.post(new Runnable() {
            @Override
            public void run() {
                // Once paused, a tick neither updates nor reposts, which ends the chain; this
                // class does not reset the flag.
                if (!pause) {
                    if (count > 0) {
                        count = count - 1;
                        resend.setText(String.format(context.getString(R.string.resend_verify_code), count));
                        countHandler.postDelayed(this,1000);
                    } else {
                        resend.setText(context.getString(R.string.resend_verify_code_no_count));
                        resend.setClickable(true);
                        canResend = true;
                        resend.setTextColor(CommonUtil.getColor(context, clickColor));
                    }

                }
            }
        });
    }

    public void pause() {
        pause = true;
    }



}
