/*
 * Shows and extends the default feedback thread of a FeedbackAgent. onCreate binds the agent,
 * thread and views, then draws the list. The send button adds a comment, syncs the agent and
 * redraws the list. onResume reports a page view. The list view holds one TextView per comment and
 * is always rebuilt from the thread, never patched.
 */
package cn.belvatix.android.thermometer.view.settings.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.belvatix.android.thermometer.statistics.BelvatixStatistics;
import cn.belvatix.android.thermometer.view.settings.EventConstants;
import cn.belvatix.android.thermometer.view.settings.R;

import com.avos.avoscloud.feedback.Comment;
import com.avos.avoscloud.feedback.FeedbackAgent;
import com.avos.avoscloud.feedback.FeedbackThread;
import com.basic.activity.BaseActivity;
import com.basic.util.TimeUtil;

/**
 * The user's feedback thread: the messages sent so far and a box to send another.
 */
public class FeedbackActivity extends BaseActivity {

    private FeedbackAgent agent;
    private FeedbackThread thread;
    private ViewGroup list;
    private EditText input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        addDefaultActionBar();
        setDefaultActionBarTitle(getString(R.string.feedback));

        agent = new FeedbackAgent(this);
        thread = agent.getDefaultThread();
        list = (ViewGroup) findViewById(R.id.feedbackList);
        input = (EditText) findViewById(R.id.feedbackInput);
        findViewById(R.id.feedbackSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        // Drawn once here so that comments already in the thread show before any send.
        showList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, not only on the first start, so each visit counts as
        // a page view.
        BelvatixStatistics.onPage(EventConstants.PageFeedback, TimeUtil.getTimestamp(System.currentTimeMillis()));
    }

    private void send() {
        String text = input.getText().toString().trim();
        // Input made only of spaces trims to an empty string and sends nothing.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        thread.add(new Comment(text));
        agent.sync();
        input.setText("");
        showList();
    }

    private void showList() {
        // Clearing first stops each redraw from adding the same comments a second time.
        list.removeAllViews();
        for (Comment comment : thread.getCommentsList()) {
            TextView item = new TextView(this);
            item.setText(comment.getContent());
            list.addView(item);
        }
    }
}
