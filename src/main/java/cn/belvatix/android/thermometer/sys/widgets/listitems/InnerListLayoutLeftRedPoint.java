/*
 * Adds a dot to the left row by returning a different layout that holds the extra view; the base
 * constructor inflates it through getLayout().
 */
package cn.belvatix.android.thermometer.sys.widgets.listitems;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.belvatix.android.thermometer.sys.widgets.R;

/**
 * InnerListLayoutLeft with an unread dot beside its arrow.
 */
public class InnerListLayoutLeftRedPoint extends InnerListLayoutLeft {

    public InnerListLayoutLeftRedPoint(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayout() {
        return R.layout.inner_list_layout_left_red_point;
    }

    public void showRedPoint(boolean show) {
        // GONE rather than INVISIBLE, so a hidden dot takes no room beside the arrow.
        findViewById(R.id.inner_list_layout_red_point).setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
