/*
 * Adapts Handler so that message handling can be supplied as a LollypopHandlerInterface instead of
 * through a subclass.
 */
package com.basic.thread;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Handler on the creating thread's looper or a given one; messages go to the
 * LollypopHandlerInterface it was built with.
 */
public class LollypopHandler extends Handler {
    private LollypopHandlerInterface callback;

    public LollypopHandler() {
        super();
    }

    public LollypopHandler(Looper looper) {
        super(looper);
    }

    public LollypopHandler(LollypopHandlerInterface callback) {
        super();
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        // Handlers built without a callback drop sent messages here; posted Runnables never reach
        // this method, so those handlers still run them.
        if (callback != null) {
            callback.handleMessage(msg);
        }
    }
}
