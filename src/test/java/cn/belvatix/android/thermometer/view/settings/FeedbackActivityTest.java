/*
 * Robolectric test of FeedbackActivity: text typed and sent must become the last comment of the
 * feedback library's default thread, show as the last row of feedbackList and leave the input
 * empty.
 */
package cn.belvatix.android.thermometer.view.settings;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.belvatix.android.thermometer.AppTest;
import cn.belvatix.android.thermometer.view.settings.activity.FeedbackActivity;

import com.avos.avoscloud.feedback.Comment;
import com.avos.avoscloud.feedback.FeedbackAgent;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/** Feedback sent from the feedback screen. */
public class FeedbackActivityTest extends AppTest {

    @Test
    public void sentFeedbackJoinsTheThread() throws Exception {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        EditText input = (EditText) activity.findViewById(R.id.feedbackInput);
        input.setText("The chart is hard to read");
        click(activity.findViewById(R.id.feedbackSend));

        // A separate FeedbackAgent reads the default thread, so the comment is checked outside the
        // activity's own state.
        List<Comment> thread = new FeedbackAgent(activity).getDefaultThread().getCommentsList();
        assertEquals("The chart is hard to read", thread.get(thread.size() - 1).getContent());
        ViewGroup list = (ViewGroup) activity.findViewById(R.id.feedbackList);
        // One row for each comment, in thread order, so the newest row sits at index size − 1.
        assertEquals(thread.size(), list.getChildCount());
        assertEquals("The chart is hard to read", ((TextView) list.getChildAt(thread.size() - 1)).getText().toString());
        // The input is cleared after a send.
        assertEquals("", input.getText().toString());
    }
}
