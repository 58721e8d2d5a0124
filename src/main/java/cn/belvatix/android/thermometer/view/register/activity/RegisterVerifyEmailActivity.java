/*
 * Shows a screen where the user confirms they have verified their email. A press on the confirm
 * button shows a progress dialog and asks UserBusinessManager about the address passed in the
 * launching intent's "email" extra. On success it opens RegisterNextEnActivity with that address;
 * otherwise it shows the returned message in an alert.
 */
package cn.belvatix.android.thermometer.view.register.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;

import cn.belvatix.android.thermometer.sys.widgets.dialog.BelvatixProgressDialog;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;
import cn.belvatix.android.thermometer.view.register.R;

import com.basic.util.Callback;
import com.basic.util.CommonUtil;

/**
 * Register to verify email
 */
public class RegisterVerifyEmailActivity extends LoginBaseActivity {

    /**
     * Created at the end of onCreate, after the click listener is set; a click can only arrive
     * once onCreate has returned, so the dialog exists by then.
     */
    BelvatixProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_verify_email);

        addDefaultActionBar();
        setDefaultActionBarTitle(getString(R.string.verify_email));
        Button confirmVerification = (Button) findViewById(R.id.confirmVerification);
        confirmVerification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Debounced so a quick second tap does not start a second request and show the
                // dialog twice.
                if (!CommonUtil.isFastDoubleClick()) {
                    pd.show();
                    getValidateEmailState();
                }
            }
        });

        pd = new BelvatixProgressDialog(this);
    }

    private void getValidateEmailState() {
        UserBusinessManager.getInstance().validateEmailState(this, getIntent().getStringExtra("email")
                , new Callback() {
                    @Override
                    public void doCallback(Boolean result, Object obj) {
                        // Dismissed before either branch, so the dialog never stays up after a
                        // reply.
                        pd.dismiss();
                        if (result) {
                            gotoNext();
                        } else {
                            // On failure the callback's object is shown as text, so it must be
                            // non-null.
                            showDialog(obj.toString());
                        }
                    }
                });
    }

    /**
     * Carries the same email forward, since the next screen only gets what is put on this intent.
     */
    private void gotoNext() {
        Intent nextStepIntent = new Intent(this, RegisterNextEnActivity.class);
        nextStepIntent.putExtra("email", getIntent().getStringExtra("email"));
        // The next screen receives a "forget" extra of 0 from this path.
        nextStepIntent.putExtra("forget", 0);
        startActivity(nextStepIntent);
    }

    private void showDialog(String msg) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(msg);
        dialog.setPositiveButton(R.string.i_know, null).show();
    }
}
