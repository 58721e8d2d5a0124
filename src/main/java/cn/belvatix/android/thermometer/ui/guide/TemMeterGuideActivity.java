/*
 * Shows a one-step guide in which an icon animates first and a text-only alert then slides in over
 * it. onCreate fills the alert's text and button, and onResume starts the chain. When the icon
 * animation ends, its listener makes the alert visible and plays its own animation. Tapping the
 * alert's next view closes the screen with no transition. Any call to finish also asks
 * GuideActivityManager to drop this class from its head and to unlock.
 */
package cn.belvatix.android.thermometer.ui.guide;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.control.GuideActivityManager;
import cn.belvatix.android.thermometer.control.UserGuideManager;

import com.basic.controller.LanguageManager;
import com.basic.util.CommonUtil;
import com.orhanobut.logger.Logger;

public class TemMeterGuideActivity extends Activity implements View.OnClickListener {

    /**
     * 未连接图标
     */
    private ImageView disconnectedIcon;

    /**
     * The alert stays out of view until the icon animation's end callback sets it VISIBLE and
     * animates it in.
     */
    private AlertGuideDialogTextOnly alertGuideDialog;

    private TextView nextStep;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context through LanguageManager so string lookups such as the alert text
        // use the chosen app language.
        super.attachBaseContext(LanguageManager.getInstance().onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_guide_tem_meter);
        // Passes this activity and the TEM_METER type to UserGuideManager as soon as the layout is
        // set.
        UserGuideManager.getInstance().setUserGuide(this, UserGuideManager.UserGuideType.TEM_METER);
        disconnectedIcon = (ImageView) findViewById(R.id.guideTemMeterIcon);

        alertGuideDialog = (AlertGuideDialogTextOnly) findViewById(R.id.guideAlertTemMeter);
        // The "next" view lives inside the alert's layout, so it is looked up from the activity
        // after setContentView.
        nextStep = (TextView) findViewById(R.id.alertGuideNext);
        nextStep.setOnClickListener(this);
        // The alert shows only body text and a button label; its title is turned off.
        alertGuideDialog.setContent(getString(R.string.feo_alert_tem_meter));
        alertGuideDialog.setShowTitle(false);
        alertGuideDialog.setButton(getString(R.string.got_it));
    }

    @Override
    protected void onResume() {
        // The animation chain starts on every resume, so returning to this screen replays the icon
        // and the alert entrance.
        super.onResume();
        // 开始动画
        startAnimation();
        Logger.d("user guide: start animation, tem meter");
    }

    private void startAnimation() {
        // The alert animation is chained from this listener's onAnimationEnd rather than started
        // at once, so the alert appears only after the icon finishes.
        final Animation iconAnimation = AnimationUtils.loadAnimation(this, R.anim.reconnect_guide_icon);
        iconAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Animation alertAnimation = AnimationUtils.loadAnimation(TemMeterGuideActivity.this, R.anim.tem_meter_guide_dialog);
                alertGuideDialog.setVisibility(View.VISIBLE);
                alertGuideDialog.startAnimation(alertAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        disconnectedIcon.startAnimation(iconAnimation);
    }

    @Override
    public void onClick(View v) {
        // Repeated taps in quick succession are ignored so that finish is not run twice.
        if (CommonUtil.isFastDoubleClick())
            return;
        switch (v.getId()) {
            // Either id closes the guide; passing 0,0 to overridePendingTransition removes the
            // exit animation.
            case R.id.guideReconnectIcon:
            case R.id.alertGuideNext:
                finish();
                overridePendingTransition(0,0);
                break;
        }
    }

    @Override
    public void finish() {
        // super.finish runs first, and then the manager is told to remove this class from its head
        // and to unlock.
        super.finish();
        Logger.d("finish reconnect guide activity, clear remaining activities");
        GuideActivityManager.getInstance().removeActivityHead(this.getClass());
        GuideActivityManager.getInstance().setUnLocked(this);
    }
}
