/*
 * Closes every sign-up or sign-in screen built on this class when the user signs in. Each instance
 * listens on LollypopEventBus from its creation until it is destroyed.
 */
package cn.belvatix.android.thermometer.view.register.activity;

import android.os.Bundle;

import cn.belvatix.android.thermometer.user.UserEvent;

import com.basic.activity.BaseActivity;
import com.basic.event.LollypopEvent;
import com.basic.event.LollypopEventBus;
import com.basic.event.OnEvent;

/**
 * Base of the sign-up and sign-in screens: once the user is signed in they all close, as
 * IndexActivity does.
 */
public class LoginBaseActivity extends BaseActivity {

    /**
     * Ignores every event except UserEvent.SIGN_IN. The isFinishing check skips a screen that is
     * already closing.
     */
    private final OnEvent onEvent = new OnEvent() {
        @Override
        public void onReceived(LollypopEvent event) {
            if (event.getEvent() == UserEvent.SIGN_IN && !isFinishing()) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LollypopEventBus.register(onEvent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops the bus from holding or calling a destroyed screen.
        LollypopEventBus.unregister(onEvent);
    }
}
