/*
 * Receives the messages sent to a LollypopHandler that was built with it.
 */
package com.basic.thread;

import android.os.Message;

public interface LollypopHandlerInterface {
    void handleMessage(Message msg);
}
