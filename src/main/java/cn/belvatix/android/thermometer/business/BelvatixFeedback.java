/*
 * Thin wrappers for feedback: init creates a FeedbackAgent and syncs it, and startup launches the
 * given Activity class from the context.
 */
package cn.belvatix.android.thermometer.business;

import android.content.Context;
import android.content.Intent;

import com.avos.avoscloud.feedback.FeedbackAgent;

public class BelvatixFeedback {

    public static void init(Context context) {
        FeedbackAgent agent = new FeedbackAgent(context);
        agent.sync();
    }

    public static void startup(Context context, Class clazz) {
        Intent intent = new Intent(context, clazz);
        context.startActivity(intent);
    }

}
