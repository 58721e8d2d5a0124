/*
 * Callback that is asked to show the photo carried by a message model.
 */
package cn.belvatix.android.thermometer.microclass.control;

import cn.belvatix.android.thermometer.microclass.storage.MicroClassMessageModel;

public interface IViewPhotoCallback {
    void viewPhoto(MicroClassMessageModel model);
}
