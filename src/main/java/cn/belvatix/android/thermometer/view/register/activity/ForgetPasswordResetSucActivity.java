/*
 * A success screen whose single button calls onDone. The base onDone opens the main activity named
 * by BelvatixSignUp and closes this one. Subclasses override onDone to send the button elsewhere
 * while reusing the layout.
 */
package cn.belvatix.android.thermometer.view.register.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.belvatix.android.thermometer.view.register.BelvatixSignUp;
import cn.belvatix.android.thermometer.view.register.R;

/**
 * Shown once the password was reset by phone and the user signed in with it.
 */
public class ForgetPasswordResetSucActivity extends LoginBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password_reset_suc);
        addDefaultActionBar();
        setDefaultActionBarTitle(getString(R.string.forget_password_title));

        findViewById(R.id.resetSucButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDone();
            }
        });
    }

    /**
     * The hook subclasses override. finish() keeps this screen off the back stack, so Back from
     * the main screen does not return here.
     */
    protected void onDone() {
        startActivity(new Intent(this, BelvatixSignUp.getMainActivity()));
        finish();
    }
}
