/*
 * Compound row view that shows how many points an earning task grants and how often. It inflates
 * its layout into itself and keeps the title and amount views, which setData then fills from a
 * PointEarnInfo.
 */
package cn.belvatix.android.thermometer.ui.setting.points;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.be.model.point.PointEarnInfo;

public class PointsEarnDetailItem extends LinearLayout {

  protected TextView title;
  protected TextView amount;
  protected Context context;

  /**
   * Only the attribute-set constructor exists, so the row is built from XML. The context is stored
   * after init, and only setData reads it.
   */
  public PointsEarnDetailItem(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
    this.context = context;
  }

  private void init(Context context, AttributeSet attrs) {
    LayoutInflater layoutInflater =
        (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    layoutInflater.inflate(R.layout.points_earn_detail_item, this);

    title = (TextView) findViewById(R.id.pointsEarnTitle);
    amount = (TextView) findViewById(R.id.pointsEarnTitleValue);
  }

  /**
   * Amount text is "+", the points, then a limit phrase. Newbie rewards get the once-only string.
   * Others get the singular string when the daily maximum is 1 and the plural one otherwise, with
   * the count formatted in as text. For example, 5 points with a maximum of 3 gives "+5" followed
   * by the plural string filled with "3".
   */
  public void setData(PointEarnInfo pointEarnInfo) {
    title.setText(pointEarnInfo.getTitle());
    String reward;
    if (pointEarnInfo.getCategory()
        == PointEarnInfo.Category.NEWBIE_REWARD.getValue()) {
      reward = context.getString(R.string.feo_points_once_only);
    } else {
      if (pointEarnInfo.getMaxRewardTimesPerDay() == 1) {
        reward = String.format(
            context.getString(
                R.string.feo_points_time_at_most), ""
                + pointEarnInfo.getMaxRewardTimesPerDay());
      } else {
        reward = String.format(
            context.getString(
                R.string.feo_points_times_at_most), ""
                + pointEarnInfo.getMaxRewardTimesPerDay());
      }
    }
    String str = "+" + pointEarnInfo.getPoints() + reward;
    amount.setText(str);
  }
}
