/*
 * Gives status detail panels multi-choice behaviour. When an option view is clicked,
 * changeSelected looks through every option map and flips the selected state of the entry stored
 * under that view's id. Every other option keeps its current state.
 */
package cn.belvatix.android.thermometer.ui.calendar.status;

import android.content.Context;
import android.view.View;

import cn.belvatix.android.thermometer.sys.widgets.text.BelvatixTextViewSelectable;

import java.util.List;
import java.util.Map;

public abstract class StatusDetailMultiBase extends StatusDetailBase {
    public StatusDetailMultiBase(Context context, View titleView, int buttonClicked, int screenView) {
        super(context, titleView, buttonClicked, screenView);
    }

    @Override
    protected void changeSelected(View view, List<Map<Integer, BelvatixTextViewSelectable>> mapList) {

        // change map
        for (Map<Integer, BelvatixTextViewSelectable> map : mapList) {
            // Only maps that hold the clicked id are scanned. An id present in several maps has
            // each of those entries flipped.
            if (map.containsKey(view.getId())) {
                // Walks all keys only to reach the one equal to the clicked id. Keys that do not
                // match are left untouched.
                for (int key : map.keySet()) {
                    BelvatixTextViewSelectable value = map.get(key);
                    if (key == view.getId()) {
                        // Toggle the selection of the clicked view.
                        value.setSelected(!value.isSelected());
                    }
                }
            }
        }
    }

}
