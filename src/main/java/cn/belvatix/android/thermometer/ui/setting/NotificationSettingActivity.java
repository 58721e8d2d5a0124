/*
 * Keeps three notification preferences (receive new messages, sound and vibration) in fields,
 * shows them on switch rows and saves all three through hasChanged after each toggle. initialize
 * loads the stored values once, onClick routes taps by view id to a per-row handler, and each
 * handler flips its field, redraws the row, logs a statistics event and saves. Sound and vibration
 * depend on the master flag: turning it off forces both to false and hides the notificationContent
 * group.
 */
package cn.belvatix.android.thermometer.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.push.controller.BelvatixPush;
import cn.belvatix.android.thermometer.statistics.BelvatixStatistics;
import cn.belvatix.android.thermometer.view.settings.FemometerSwitchUtils;

import com.basic.activity.BaseActivity;
import com.basic.util.TimeUtil;

/**
 * Screen with three switches. The master switch gates the other two, and every toggle is saved at
 * once through BelvatixPush.setNotificationType.
 */
public class NotificationSettingActivity extends BaseActivity implements View.OnClickListener{

    ViewGroup acceptNewMessage;
    ViewGroup notificationContent;
    ViewGroup sound;
    ViewGroup vibration;

    /**
     * These defaults are replaced in initialize before any row is drawn.
     */
    private boolean acceptNewMessageOn = true;
    private boolean soundOn = true;
    private boolean vibrationOn = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        addDefaultActionBar();
        setDefaultActionBarTitle(getString(R.string.message_notification));
        initialize();
    }

    @Override
    protected void onResume() {
        super.onResume();

        BelvatixStatistics.onPage("PageNotification", TimeUtil.getTimestamp(System.currentTimeMillis()));
    }

    private void initialize() {
        acceptNewMessageOn = BelvatixPush.getAcceptNewMessageOn(this);
        // With the master flag off, the stored sound and vibration values are not read, so both
        // rows start off whatever the store holds.
        if(acceptNewMessageOn){
            soundOn = BelvatixPush.getSoundOn(this);
            vibrationOn = BelvatixPush.getVibrationOn(this);
        }else {
            soundOn = false;
            vibrationOn = false;
        }

        acceptNewMessage = (ViewGroup) findViewById(R.id.acceptNewMessage);
        acceptNewMessage.setOnClickListener(this);
        FemometerSwitchUtils.updateSwitchView(acceptNewMessage, acceptNewMessageOn);

        sound = (ViewGroup) findViewById(R.id.sound);
        sound.setOnClickListener(this);
        FemometerSwitchUtils.updateSwitchView(sound, soundOn);

        ViewGroup soundSetting = (ViewGroup) findViewById(R.id.soundSetting);
        soundSetting.setOnClickListener(this);

        vibration = (ViewGroup) findViewById(R.id.vibration);
        vibration.setOnClickListener(this);
        FemometerSwitchUtils.updateSwitchView(vibration, vibrationOn);

        notificationContent = (ViewGroup) findViewById(R.id.notificationContent);
        // Visibility follows the master flag from the start, matching what changeAccept does on
        // later toggles.
        if(!acceptNewMessageOn){
            notificationContent.setVisibility(View.GONE);
        }else {
            notificationContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs after the master flag flips. Turning it off clears sound and vibration and redraws
     * their rows. Turning it back on only shows the group again and leaves both off, so the save
     * after an off-then-on sequence writes (true, false, false).
     */
    private void changeAccept(){
        if(!acceptNewMessageOn){
            soundOn = false;
            vibrationOn = false;
            FemometerSwitchUtils.updateSwitchView(sound, soundOn);
            FemometerSwitchUtils.updateSwitchView(vibration, vibrationOn);

            notificationContent.setVisibility(View.GONE);
        }else {
            notificationContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each call passes the full trio rather than only the changed flag, so storage matches all
     * three fields after every toggle.
     */
    private void hasChanged(){
        BelvatixPush.setNotificationType(this, acceptNewMessageOn, soundOn, vibrationOn);
    }

    private void onAcceptNewMessageClicked(View view) {
        acceptNewMessageOn = !acceptNewMessageOn;
        if(acceptNewMessageOn) {
            BelvatixStatistics.onEvent("PageNotification_SwitchMessage_On");
        }else {
            BelvatixStatistics.onEvent("PageNotification_SwitchMessage_Off");
        }
        // The row is redrawn before changeAccept adjusts the dependent rows. hasChanged runs last
        // so the save sees sound and vibration already cleared when the master flag goes off.
        FemometerSwitchUtils.updateSwitchView((ViewGroup) view, acceptNewMessageOn);
        changeAccept();
        hasChanged();
    }

    private void onSoundClicked(View view) {
        soundOn = !soundOn;
        FemometerSwitchUtils.updateSwitchView((ViewGroup) view, soundOn);
        if(soundOn) {
            BelvatixStatistics.onEvent("PageNotification_SwitchSound_On");
        }else {
            BelvatixStatistics.onEvent("PageNotification_SwitchSound_Off");
        }

        hasChanged();
    }

    private void onSoundSettingClicked(View view) {
    }

    private void onVibrationClicked(View view) {
        vibrationOn = !vibrationOn;
        FemometerSwitchUtils.updateSwitchView((ViewGroup) view, vibrationOn);
        if(vibrationOn) {
            BelvatixStatistics.onEvent("PageNotification_SwitchVibration_On");
        }else {
            BelvatixStatistics.onEvent("PageNotification_SwitchVibration_Off");
        }
        hasChanged();
    }

    @Override
    public void onClick(View view) {
        // Taps on views whose id is not listed fall through and do nothing.
        switch (view.getId()) {
            case R.id.acceptNewMessage:
                onAcceptNewMessageClicked(view);
                break;
            case R.id.sound:
                onSoundClicked(view);
                break;
            case R.id.soundSetting:
                onSoundSettingClicked(view);
                break;
            case R.id.vibration:
                onVibrationClicked(view);
                break;
        }
    }

}
