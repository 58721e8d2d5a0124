/*
 * Runs a two-step overlay tutorial for the vertical chart. onCreate passes VERTICAL_CHART to
 * UserGuideManager.setUserGuide, binds two highlight icons and two alert views, and fills in their
 * text. Each onResume plays the step-one animations and binds the first alert's button. A click on
 * that button dismisses step one and animates in the edit icon and the second alert. The second
 * alert's button then closes the activity with no transition and sets result code 0. Taps that
 * CommonUtil.isFastDoubleClick reports as fast repeats are ignored.
 */
package cn.belvatix.android.thermometer.ui.guide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.control.UserGuideManager;

import com.basic.controller.LanguageManager;
import com.basic.util.CommonUtil;

public class VerticalChartGuideActivity extends Activity implements View.OnClickListener {

    /**
     * Step-one alert, paired with centerRegion; it stays on screen until its button starts the
     * dismiss animations.
     */
    private AlertGuideDialogFromBottom firstAlert;

    /**
     * Step-two alert, paired with editRegion; its button is the only way out of the tutorial that
     * startAnimation binds.
     */
    private AlertGuideDialogTextOnly secondAlert;

    private ImageView centerRegion;

    private ImageView editRegion;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Passes the base context through LanguageManager before any resources load, so the
        // strings read in onCreate go through that wrapped context.
        super.attachBaseContext(LanguageManager.getInstance().onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_guide_vertical_chart_feo);

        UserGuideManager.getInstance().setUserGuide(this, UserGuideManager.UserGuideType.VERTICAL_CHART);

        centerRegion = (ImageView) findViewById(R.id.guideHighLightIcon);
        editRegion = (ImageView) findViewById(R.id.guidePenIcon);
        firstAlert = (AlertGuideDialogFromBottom) findViewById(R.id.guideAlertChartFirst);
        secondAlert = (AlertGuideDialogTextOnly) findViewById(R.id.guideAlertChartSecond);

        firstAlert.setContent(getString(R.string.feo_alert_vertical_chart_first));
        firstAlert.setShowGIf(false);
        firstAlert.setShowTitle(false);
        // This label only lasts until onResume: startAnimation calls setButton again with the
        // feo_next_step label and a click handler.
        firstAlert.setButton(getString(R.string.got_it));

        secondAlert.setContent(getString(R.string.feo_alert_vertical_chart_second));
        secondAlert.setShowTitle(false);
        secondAlert.setButton(getString(R.string.got_it));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this screen replays step one from the start and
        // rebinds both button handlers.
        startAnimation();
    }

    private void startAnimation() {
        Animation iconAnimation = AnimationUtils.loadAnimation(this, R.anim.vertical_chart_guide_highlight_icon);
        centerRegion.startAnimation(iconAnimation);
        Animation alertAnimation = AnimationUtils.loadAnimation(this, R.anim.vertical_chart_guide_dialog_line);
        // Made visible before its animation starts so the entry animation can be seen; the layout
        // may declare it with another visibility.
        firstAlert.setVisibility(View.VISIBLE);
        firstAlert.startAnimation(alertAnimation);
        firstAlert.setButton(getString(R.string.feo_next_step), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fast repeated taps are dropped here, so a double tap cannot start the step-two
                // animations twice.
                if (!CommonUtil.isFastDoubleClick()) {
                    Animation iconAnimation = AnimationUtils.loadAnimation(VerticalChartGuideActivity.this, R.anim.vertical_chart_guide_highlight_icon_dismiss);
                    centerRegion.startAnimation(iconAnimation);
                    Animation alertAnimation = AnimationUtils.loadAnimation(VerticalChartGuideActivity.this, R.anim.vertical_chart_guide_dialog_line_dismiss);
                    firstAlert.startAnimation(alertAnimation);
                    Animation iconAnimationEdit = AnimationUtils.loadAnimation(VerticalChartGuideActivity.this, R.anim.vertical_chart_guide_edit_icon);
                    editRegion.startAnimation(iconAnimationEdit);
                    Animation alertAnimationEdit = AnimationUtils.loadAnimation(VerticalChartGuideActivity.this, R.anim.vertical_chart_guide_dialog_edit);
                    secondAlert.startAnimation(alertAnimationEdit);
                    // The second alert's handler is bound only once step one is dismissed, so it
                    // cannot close the activity before then.
                    secondAlert.setButton(getString(R.string.got_it), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                            // Passing 0 for both animations closes the tutorial with no exit
                            // transition.
                            overridePendingTransition(0, 0);
                            Intent intent = getIntent();
                            setResult(0, intent);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Reacts only to the guideReconnectIcon and alertGuideNext ids; it closes the screen with
        // no transition, and fast repeat taps and other ids do nothing.
        if (!CommonUtil.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.guideReconnectIcon:
                case R.id.alertGuideNext:
                    finish();
                    overridePendingTransition(0, 0);
                    break;
            }
        }
    }
}
