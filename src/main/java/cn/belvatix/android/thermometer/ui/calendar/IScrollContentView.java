/*
 * Contract for the content that `ScrollContainerView` shows: initialised once with the root view,
 * then given dates through `resetData` and refreshed on demand.
 */
package cn.belvatix.android.thermometer.ui.calendar;

import android.content.Context;
import android.view.View;

import java.util.Date;

/**
 * 管理从月历到健康状态列表这一部分滑动内容的显示
 */

public interface IScrollContentView {

    void init(View view, Context context);
    void setOnActionListen(ScrollContainerView.ActionListen actionListen);
    void resetData(Date newDate);
    void refresh();
    void onClick(View v);
}
