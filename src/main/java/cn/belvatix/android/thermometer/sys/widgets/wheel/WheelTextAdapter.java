/*
 * Supplies the wheel's rows. Each is a 40 dp centred TextView whose colour list reacts to the
 * activated state that the list's single-choice mode sets on the checked row.
 */
package cn.belvatix.android.thermometer.sys.widgets.wheel;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.belvatix.android.thermometer.sys.widgets.R;

import com.basic.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * One text row per WheelTextInfo; the row the wheel has selected is drawn darker.
 */
public class WheelTextAdapter extends BaseAdapter {

    private final Context context;
    private final ColorStateList textColor;
    /**
     * Starts as an empty list so getCount works before setData; setData keeps the given list by
     * reference.
     */
    private List<WheelTextInfo> data = new ArrayList<>();

    public WheelTextAdapter(Context context) {
        this.context = context;
        textColor = new ColorStateList(new int[][]{{android.R.attr.state_activated}, {}},
                new int[]{CommonUtil.getColor(context, R.color.black_transparent_87),
                        CommonUtil.getColor(context, R.color.black_transparent_30)});
    }

    public void setData(List<WheelTextInfo> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public WheelTextInfo getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids do not follow items across setData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) convertView;
        // Recycled rows already carry their size, gravity and colours, so only the text is set on
        // reuse.
        if (textView == null) {
            textView = new TextView(context);
            textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtil.dpToPx(40)));
            textView.setGravity(Gravity.CENTER);
            // 18 is in scaled pixels, the unit setTextSize uses by default.
            textView.setTextSize(18);
            textView.setTextColor(textColor);
        }
        textView.setText(data.get(position).text);
        return textView;
    }
}
