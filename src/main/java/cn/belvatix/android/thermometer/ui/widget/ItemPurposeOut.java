/*
 * A text view that sets its own background and makes itself clickable when inflated from XML.
 */
package cn.belvatix.android.thermometer.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.belvatix.android.thermometer.R;

/**
 * One purpose option on the purpose page; the current purpose is shown selected.
 */
public class ItemPurposeOut extends TextView {

    public ItemPurposeOut(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.drawable.item_purpose_bg);
        // Clickable lets the view receive taps and pressed state even without a listener.
        setClickable(true);
    }
}
