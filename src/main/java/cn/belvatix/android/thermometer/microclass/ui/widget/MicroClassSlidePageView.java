/*
 * A page of six slide cells taken from the layout. setContent fills cells from a sublist, gives
 * each used cell the full slide list and the activity, and returns all six cells.
 */
package cn.belvatix.android.thermometer.microclass.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import cn.belvatix.android.thermometer.microclass.R;
import cn.belvatix.be.model.microclass.MicroClassPpt;

import java.util.LinkedList;
import java.util.List;

public class MicroClassSlidePageView extends LinearLayout {
    /**
     * The fixed order cell1 to cell6 maps list positions 0 to 5.
     */
    private List<MicroClassSlideCell> cells = new LinkedList<>();

    public MicroClassSlidePageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.micro_class_slide_page, this);
        cells.add((MicroClassSlideCell) findViewById(R.id.cell1));
        cells.add((MicroClassSlideCell) findViewById(R.id.cell2));
        cells.add((MicroClassSlideCell) findViewById(R.id.cell3));
        cells.add((MicroClassSlideCell) findViewById(R.id.cell4));
        cells.add((MicroClassSlideCell) findViewById(R.id.cell5));
        cells.add((MicroClassSlideCell) findViewById(R.id.cell6));

    }

    /**
     * list can fill at most six cells, since a seventh position has no cell. Cells beyond list's
     * size keep their previous state. indexOf finds the first equal entry, so duplicates in list
     * fill the same cell.
     */
    public List<MicroClassSlideCell> setContent(List<MicroClassPpt> list, List<MicroClassPpt> pptList, Activity activity) {
        for (MicroClassPpt ppt : list) {
            cells.get(list.indexOf(ppt)).setContent(ppt);
            cells.get(list.indexOf(ppt)).setVisibility(VISIBLE);
            cells.get(list.indexOf(ppt)).setPptList(pptList);
            cells.get(list.indexOf(ppt)).setActivity(activity);
        }
        return cells;
    }
}
