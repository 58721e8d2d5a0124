/*
 * Named subtype of TosGallery for use in XML layouts; it adds no behaviour of its own.
 */
package cn.belvatix.android.thermometer.sys.widgets.wheel;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 滚轮选择控件
 */
public class WheelView extends TosGallery {

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
