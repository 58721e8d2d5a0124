/*
 * Reuses the parent's layout, title and button. It fills the message with the address from the
 * "email" extra and overrides onDone so the button only closes the screen.
 */
package cn.belvatix.android.thermometer.view.register.activity;

import android.os.Bundle;
import android.widget.TextView;

import cn.belvatix.android.thermometer.view.register.R;

/**
 * Tells the user that a mail to reset the password went to the address; she is not signed in, so
 * the screen only closes, back to the sign-in.
 */
public class ForgetPasswordRestSucEnActivity extends ForgetPasswordResetSucActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run first, because the parent sets the layout that the findViewById below searches.
        super.onCreate(savedInstanceState);
        TextView text = (TextView) findViewById(R.id.resetSucText);
        text.setText(getString(R.string.reset_password_email_sent, getIntent().getStringExtra("email")));
    }

    @Override
    protected void onDone() {
        // No super call, so the main activity is never started from here.
        finish();
    }
}
