/*
 * Receives the send progress of one message model: start, error and success.
 */
package cn.belvatix.android.thermometer.microclass.control;

import cn.belvatix.android.thermometer.microclass.storage.MicroClassMessageModel;

public interface ISendMessageListen {
    void onStart(MicroClassMessageModel messageModel);

    void onError(MicroClassMessageModel messageModel);

    void onSuccess(MicroClassMessageModel messageModel);
}
