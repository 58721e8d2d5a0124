// Stand-in for LeanCloud's FeedbackAgent: the user's feedback thread, kept on the device.
package com.avos.avoscloud.feedback;

import android.content.Context;

public class FeedbackAgent {
    /**
     * The thread is held in memory, is shared by every agent and is lost with the process;
     * LeanCloud keeps it on its server.
     */
    private static final FeedbackThread thread = new FeedbackThread();

    public FeedbackAgent(Context context) {
    }

    /**
     * There is no server to sync with.
     */
    public void sync() {
    }

    public FeedbackThread getDefaultThread() {
        return thread;
    }
}
