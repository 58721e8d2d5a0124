/*
 * Shows a non-touchable tip popup over an activity's window, with its text running through an
 * up-and-down animation loop, and hides it again. The popup, the text view and the loop are
 * created on the first show and reused by later calls.
 */
package cn.belvatix.android.thermometer.ui.widget;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.belvatix.android.thermometer.R;

import com.activeandroid.util.Log;
import com.basic.util.AnimationsLoop;

public class UserGuideChartTips {

    protected PopupWindow userGuideChartTips;
    protected TextView tips;
    protected AnimationsLoop animationsLoop;
    private static final String TAG = "UserGuideChartTips";

    public void showUserGuideChart(Activity activity, int gravity, int x, int y, String tipsText) {

        if (activity.isDestroyed()) {
            return;
        }

        // The text is set only when the popup is first built, so later calls with a different
        // tipsText keep the first text.
        if (userGuideChartTips == null) {

            View view = activity.getLayoutInflater().inflate(
                    R.layout.user_guide_chart_tips, null);
            userGuideChartTips = new PopupWindow(view,
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // Not touchable, so touches on the tip go to the window beneath it.
            userGuideChartTips.setTouchable(false);
            tips = (TextView) view.findViewById(R.id.tips);
            if (tips != null) {
                tips.setText(tipsText);
            }
        }

        if (!userGuideChartTips.isShowing()) {
            View viewUserGuide = activity.getWindow().getDecorView();

            // Without a window token the decor view is not attached yet and the popup has no
            // window to show in, so the call returns.
            if (null == viewUserGuide || viewUserGuide.getWindowToken() == null)
                return;

            userGuideChartTips.showAtLocation(viewUserGuide, gravity, x, y);

            if (tips != null && animationsLoop == null) {
                animationsLoop = new AnimationsLoop(activity, tips, R.anim.user_guide_chart_tips_up,
                        R.anim.user_guide_chart_tips_down);
            }

            if (animationsLoop != null) {
                animationsLoop.start();
            }
        }

    }

    public void hideUserGuideChartTips() {
        Log.d(TAG, "hide user guide chart tips");
        // Only a popup that is showing is torn down, and the loop is ended before dismissing so
        // the animation stops along with it.
        if (userGuideChartTips != null && userGuideChartTips.isShowing()) {
            animationsLoop.end();
            userGuideChartTips.dismiss();
        }
    }
}
