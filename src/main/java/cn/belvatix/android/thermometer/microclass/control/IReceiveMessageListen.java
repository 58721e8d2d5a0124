/*
 * Callback that receives one incoming micro class message model.
 */
package cn.belvatix.android.thermometer.microclass.control;

import cn.belvatix.android.thermometer.microclass.storage.MicroClassMessageModel;

public interface IReceiveMessageListen {
    void onReceive(MicroClassMessageModel messageModel);
}
