/*
 * Shows one message on its own screen. It sets the layout, adds the default action bar titled with
 * the knowledge tab string, then fills the title and body views from string extras of the
 * launching intent under the keys declared here.
 */
package cn.belvatix.android.thermometer.ui.knowledge;

import android.os.Bundle;
import android.widget.TextView;

import cn.belvatix.android.thermometer.R;

import com.basic.activity.BaseActivity;

/**
 * Callers put the message under these public keys as extras before they start the activity.
 */
public class MessageActivity extends BaseActivity {
    public static String MESSAGE_TITLE = "message_title";
    public static String MESSAGE_BODY = "message_body";
    public static String MESSAGE_TIMESTAMP = "message_timestamp";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        addDefaultActionBar();
        setDefaultActionBarTitle(getResources().getString(R.string.tab_knowledge));
        // This runs after setContentView, because initialize looks up views that only exist once
        // the layout is inflated.
        initialize();
    }

    private void initialize() {
        TextView titleView = (TextView) findViewById(R.id.singleMessageTitle);
        titleView.setText(getIntent().getStringExtra(MESSAGE_TITLE));

        TextView bodyView = (TextView) findViewById(R.id.singleMessageBody);
        bodyView.setText(getIntent().getStringExtra(MESSAGE_BODY));
    }

}
