/*
 * Fills list rows for point transactions. It inflates the layout given to the constructor only
 * when no row is recycled, and caches the row's three TextViews in a ViewHolder stored as the
 * view's tag. Each row shows the title, the timestamp converted to a display date, and the points
 * with a sign: 20 gives +20, -15 stays -15, and 0 has no sign.
 */
package cn.belvatix.android.thermometer.ui.setting.points;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.be.model.point.PointTransactionInfo;

import com.basic.util.TimeUtil;

import java.util.List;

/**
 * Rows of the points history: what the points were for, the date, and the signed points.
 */
public class BonusTransactionDetailAdapter extends ArrayAdapter<PointTransactionInfo> {

  /**
   * The row layout passed in, kept because inflation happens in getView.
   */
  private int resourceId;

  public BonusTransactionDetailAdapter(Context context, int resource, List<PointTransactionInfo> items) {
    super(context, resource, items);
    resourceId = resource;
  }

  @Override public View getView(int position, View convertView, ViewGroup parent) {
    PointTransactionInfo info = getItem(position);
    ViewHolder viewHolder;
    View view;
    // A recycled row already carries its ViewHolder in the tag, so findViewById runs only for new
    // rows.
    if (convertView == null) {
      view = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
      viewHolder = new ViewHolder();
      viewHolder.title = (TextView) view.findViewById(R.id.pointsDetailTitle);
      viewHolder.date = (TextView) view.findViewById(R.id.pointsDetailDate);
      viewHolder.points = (TextView) view.findViewById(R.id.pointsDetailPoints);
      view.setTag(viewHolder);
    } else {
      view = convertView;
      viewHolder = (ViewHolder) view.getTag();
    }
    viewHolder.title.setText(info.getTitle());
    viewHolder.date.setText(TimeUtil.getDateShow(TimeUtil.getTimeInMillis(info.getTimestamp())));
    // Earned points get a "+"; spent ones already carry their "-".
    viewHolder.points.setText(String.format(getContext().getString(R.string.feo_points_product_points),
        (info.getPoints() > 0 ? "+" : "") + info.getPoints()));
    return view;
  }

  class ViewHolder {
    TextView title;
    TextView date;
    TextView points;
  }
}
