/*
 * Serves as the welcome screen for a user who is not signed in: its two buttons open the login or
 * registration screen, choosing the Chinese or English variant from CommonUtil.isChinese. Tapping
 * the welcome image repeatedly toggles the network layer between debug and normal servers, with
 * the count kept in clickCount. An event-bus listener is registered in onCreate and removed in
 * onDestroy, and it closes the screen once a SIGN_IN event arrives. The back key must be pressed
 * twice within a second to leave.
 */
package cn.belvatix.android.thermometer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.network.RestServerAPI;
import cn.belvatix.android.thermometer.network.basic.BelvatixNetwork;
import cn.belvatix.android.thermometer.user.UserEvent;
import cn.belvatix.android.thermometer.view.register.activity.LoginActivity;
import cn.belvatix.android.thermometer.view.register.activity.LoginEnActivity;
import cn.belvatix.android.thermometer.view.register.activity.RegisterActivity;
import cn.belvatix.android.thermometer.view.register.activity.RegisterEnActivity;

import com.basic.activity.BaseActivity;
import com.basic.event.LollypopEvent;
import com.basic.event.LollypopEventBus;
import com.basic.event.OnEvent;
import com.basic.util.CommonUtil;

public class IndexActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set by the first back press and cleared one second later; while it is true, a back press
     * finishes the activity.
     */
    private boolean exit = false;
    protected ImageView imageView;
    /**
     * Acts only on SIGN_IN, and the isFinishing check keeps finish from being called again on an
     * activity that is already closing.
     */
    private final OnEvent onEvent = new OnEvent() {
        @Override
        public void onReceived(LollypopEvent belvatixEvent) {
            if (belvatixEvent.getEvent() == UserEvent.SIGN_IN && !isFinishing()) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_welcome);

        hideActionBar();
        initView();

        imageView = (ImageView) findViewById(R.id.welcomeImage);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFirmwareType();
            }
        });

        LollypopEventBus.register(onEvent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LollypopEventBus.unregister(onEvent);
    }

    @Override
    protected void initView() {
        Button btn_login = (Button) findViewById(R.id.welcome_login);
        btn_login.setOnClickListener(this);

        Button btn_register = (Button) findViewById(R.id.welcome_register);
        btn_register.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Drops a click that follows the previous one too quickly, so one rapid double tap cannot
        // start two screens.
        if (CommonUtil.isFastDoubleClick()) {
            return;
        }

        Intent intent = new Intent();

        int i = v.getId();
        if (i == R.id.welcome_login) {
            if (CommonUtil.isChinese(this)) {
                intent.setClass(this, LoginActivity.class);
            } else {
                intent.setClass(this, LoginEnActivity.class);
            }

        } else if (i == R.id.welcome_register) {
            if (CommonUtil.isChinese(this)) {
                intent.setClass(this, RegisterActivity.class);
            } else {
                intent.setClass(this, RegisterEnActivity.class);
            }

        }

        // Only the login and register buttons use this listener, because the image has its own, so
        // the intent always has a target class here.
        startActivity(intent);
    }

    /**
     * Counts taps on the welcome image and toggles debug mode on the eleventh. Taps one to ten
     * raise clickCount from 0 to 10; the next tap resets it to 0, flips the stored debug flag and
     * the RestServerAPI server set, and shows a toast naming the new mode.
     */
    protected void setFirmwareType() {
        if (clickCount < 10) {
            clickCount++;
        } else {
            clickCount = 0;
            if (!BelvatixNetwork.getInstance().isDebugType(this)) {
                BelvatixNetwork.getInstance().setDebugType(this, true);
                RestServerAPI.enterDebug();
                Toast.makeText(this, R.string.debug_type, Toast.LENGTH_SHORT).show();
            } else {
                BelvatixNetwork.getInstance().setDebugType(this, false);
                RestServerAPI.enterNormal();
                Toast.makeText(this, R.string.release_model, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private int clickCount;

    @Override
    public void onBackPressed() {
        if (exit) {
            finish();
        } else {
            Toast.makeText(this, R.string.press_once_more_to_leave, Toast.LENGTH_SHORT).show();
            exit = true;
            // The Handler is created on the main thread, so the reset runs there after 1000 ms; a
            // second press before then leaves the screen.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exit = false;
                }
            }, 1000);
        }
    }
}
