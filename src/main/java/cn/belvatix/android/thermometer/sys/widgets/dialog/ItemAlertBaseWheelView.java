/*
 * A single wheel column that keeps its own WheelTextAdapter from construction. initData turns
 * plain strings into WheelTextInfo items indexed by position and marks the selected one.
 * getSelectedWheelTextInfo reads back the item under the current position.
 */
package cn.belvatix.android.thermometer.sys.widgets.dialog;

import android.content.Context;
import android.util.AttributeSet;

import cn.belvatix.android.thermometer.sys.widgets.wheel.WheelTextAdapter;
import cn.belvatix.android.thermometer.sys.widgets.wheel.WheelTextInfo;
import cn.belvatix.android.thermometer.sys.widgets.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * One wheel column of a wheel alert, filled from plain labels.
 */
public class ItemAlertBaseWheelView extends WheelView {

    public ItemAlertBaseWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(new WheelTextAdapter(context));
    }

    public void initData(String[] items, int selectedIndex) {
        initData(items, selectedIndex, false);
    }

    /**
     * Fills the wheel and selects selectedIndex. Without reset a wheel that already holds items
     * keeps them and only moves its selection; reset replaces them, e.g. on a unit change.
     */
    public void initData(String[] items, int selectedIndex, boolean reset) {
        WheelTextAdapter adapter = (WheelTextAdapter) getAdapter();
        // An empty adapter counts as unfilled, so the first call always loads the items.
        if (reset || adapter.getCount() == 0) {
            List<WheelTextInfo> data = new ArrayList<>();
            for (int i = 0; i < items.length; i++) {
                // The index is the array position, so getSelectedWheelTextInfo().index equals the
                // chosen label's position in items.
                data.add(new WheelTextInfo(i, items[i], i == selectedIndex));
            }
            adapter.setData(data);
        }
        // The selection is applied after the data, so the position refers to the items now in the
        // adapter.
        setSelection(selectedIndex);
    }

    public WheelTextInfo getSelectedWheelTextInfo() {
        return ((WheelTextAdapter) getAdapter()).getItem(getSelectedItemPosition());
    }
}
