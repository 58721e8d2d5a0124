/*
 * Shows the address from the "email" extra. On confirmation it returns RESULT_OK with the intent
 * it was started with, so the caller reads the address back from the extras it sent. Leaving by
 * Back sets no result, so the caller sees RESULT_CANCELED.
 */
package cn.belvatix.android.thermometer.view.register.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.belvatix.android.thermometer.view.register.R;

/**
 * Asks the user to confirm the address to register with; the confirmed address goes back to
 * RegisterEnActivity, which sends the verification mail.
 */
public class ConfirmEmailAddressEnActivity extends LoginBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_email_address);
        addDefaultActionBar();
        setDefaultActionBarTitle(getString(R.string.confirm_email_address));

        TextView email = (TextView) findViewById(R.id.confirmEmail);
        email.setText(getIntent().getStringExtra("email"));
        findViewById(R.id.confirmEmailButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returning getIntent() hands back the "email" extra untouched, and no new extras
                // are added.
                setResult(RESULT_OK, getIntent());
                finish();
            }
        });
    }
}
