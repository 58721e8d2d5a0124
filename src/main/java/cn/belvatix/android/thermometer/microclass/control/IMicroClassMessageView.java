package cn.belvatix.android.thermometer.microclass.control;

import android.view.View;

import cn.belvatix.android.thermometer.microclass.storage.MicroClassMessageModel;
import cn.belvatix.android.thermometer.microclass.ui.messageview.MicroClassMessageView;
import cn.belvatix.android.thermometer.microclass.ui.recyclefragment.McGroupViewHolder;

/**
 * A view that binds one message. setData receives the screen width, the holder and a delete
 * long-press listener.
 */
public interface IMicroClassMessageView {
    boolean setData(MicroClassMessageModel data, int screenWidth,
                    McGroupViewHolder viewHolder,
                    View.OnLongClickListener deleteListner);

    void setViewType(MicroClassMessageView.ViewType viewType);

    String getViewHolderClass();
}
