/*
 * Shows the binding step of the user guide. On creation it records the BINDING guide type with
 * UserGuideManager and fills a text-only alert with the binding message and a "got it" label. On
 * each resume the reconnect icon animates first, and when that ends the alert slides in with its
 * own animation. Tapping the alert's button finishes the activity with no exit transition, and
 * finish then tells GuideActivityManager to drop this activity and unlock.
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

public class BindingGuideActivity extends Activity implements View.OnClickListener{
	private ImageView disconnectedIcon;
    private AlertGuideDialogTextOnly alertGuideDialog;

	@Override
	protected void attachBaseContext(Context newBase) {
		// The base context is passed through LanguageManager before it is attached, so resources
		// such as getString below resolve through the context that call returns.
		super.attachBaseContext(LanguageManager.getInstance().onAttach(newBase));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_guide_binding);
        UserGuideManager.getInstance().setUserGuide(this, UserGuideManager.UserGuideType.BINDING);
		disconnectedIcon = findViewById(R.id.guideReconnectIcon);
        alertGuideDialog = findViewById(R.id.guideAlertBinding);
		// The activity-level lookup finds the button inside the alert view, because findViewById
		// searches all descendants. This activity then receives that button's clicks.
		TextView nextStep = findViewById(R.id.alertGuideNext);
		nextStep.setOnClickListener(this);
        alertGuideDialog.setContent(getString(R.string.feo_alert_binding));
        alertGuideDialog.setShowTitle(false);
        // The one-argument setButton only relabels. The listener attached above stays on the same
        // TextView.
        alertGuideDialog.setButton(getString(R.string.got_it));
	}


	@Override
	protected void onResume() {
		super.onResume();
        Logger.d("user guide: start animation, binding");
        // Runs on every resume, so returning to this screen replays the icon-then-alert sequence.
        startAnimation();
	}

	private void startAnimation() {
		Animation localAnimation = AnimationUtils.loadAnimation(this, R.anim.reconnect_guide_icon);
		localAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The alert's entrance begins only once the icon animation has ended, which gives
                // the two-step order.
                Animation dialogAnimation = AnimationUtils.loadAnimation(BindingGuideActivity.this, R.anim.reconnect_guide_dialog);
                alertGuideDialog.startAnimation(dialogAnimation);
                // The alert is made visible together with starting its animation, so it first
                // appears in the animation's starting state.
                alertGuideDialog.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
		disconnectedIcon.startAnimation(localAnimation);
	}

	@Override
	public void onClick(View v) {
		// A rapid second tap is ignored, so finish and the manager calls it makes are not run
		// twice.
		if(!CommonUtil.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.guideReconnectIcon:
			case R.id.alertGuideNext:
                finish();
				// Passing zero for both resources disables the exit and enter transition
				// animations.
				overridePendingTransition(0, 0);
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void finish() {
		super.finish();
        Logger.d("finish reconnect guide activity, clear remaining activities");
		// These calls come after super.finish, so the manager is updated for every finish, whether
		// it comes from onClick or elsewhere.
		GuideActivityManager.getInstance().removeActivityHead(this.getClass());
		GuideActivityManager.getInstance().setUnLocked(this);
	}


}
