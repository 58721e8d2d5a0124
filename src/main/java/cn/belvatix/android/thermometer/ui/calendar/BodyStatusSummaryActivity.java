/*
 * Lists body-status records of the family member held by UserBusinessManager, from timestamp 0 to
 * a day past now, adding one BodyStatusListContent row per record that reports it should be shown.
 * With a specific type only that type's rows appear and its title goes to the action bar; with
 * UNKNOWN each other type gets a heading before its first visible row. The last row of each
 * section loses its divider, and the empty view appears when no row was added.
 */
package cn.belvatix.android.thermometer.ui.calendar;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.belvatix.android.thermometer.FeoEventConstants;
import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.bodystatus.Constants;
import cn.belvatix.android.thermometer.bodystatus.controller.BodyStatusManager;
import cn.belvatix.android.thermometer.bodystatus.storage.BodyStatusModel;
import cn.belvatix.android.thermometer.statistics.BelvatixStatistics;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;
import cn.belvatix.be.model.bodystatus.BodyStatus;

import com.basic.activity.BaseActivity;
import com.basic.util.TimeUtil;

/**
 * The records of the body-status type given as INTENT_TYPE, newest first; for UNKNOWN the records
 * of every type, one titled section each.
 */
public class BodyStatusSummaryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_body_status_summary);
        addDefaultActionBar();
        int type = getIntent().getIntExtra("INTENT_TYPE", BodyStatus.StatusType.UNKNOWN.getValue());
        String[] titles = getResources().getStringArray(R.array.body_status_summary_titles);
        // titles is indexed by type value, so the string array needs one entry per StatusType
        // value, UNKNOWN's included.
        setDefaultActionBarTitle(titles[type]);

        ViewGroup container = (ViewGroup) findViewById(R.id.bodyStatusSummaryContainer);
        // Adding a day to the current time keeps records stamped later today inside the range.
        int end = TimeUtil.getTimestamp(System.currentTimeMillis()) + Constants.SECOND_PER_DAY;
        for (BodyStatus.StatusType statusType : BodyStatus.StatusType.values()) {
            // UNKNOWN is never a section of its own; with a specific type every other type is
            // skipped.
            if (statusType == BodyStatus.StatusType.UNKNOWN
                    || (type != BodyStatus.StatusType.UNKNOWN.getValue() && type != statusType.getValue())) {
                continue;
            }
            BodyStatusListContent last = null;
            for (BodyStatusModel bodyStatus : BodyStatusManager.getInstance().getBodyStatusListByType(
                    UserBusinessManager.getInstance().getFamilyMemberId(), statusType.getValue(), 0, end)) {
                BodyStatusListContent row = new BodyStatusListContent(this, null);
                row.setData(bodyStatus);
                // A row that need not be shown is dropped and counts neither for the heading nor
                // for the divider.
                if (!row.isNeedShow()) {
                    continue;
                }
                if (last == null && type == BodyStatus.StatusType.UNKNOWN.getValue()) {
                    TextView title = (TextView) View.inflate(this, R.layout.item_body_status_summary_title, null);
                    title.setText(titles[statusType.getValue()]);
                    container.addView(title);
                }
                container.addView(row);
                last = row;
            }
            // last is the final visible row of the section, so its divider is the one hidden.
            if (last != null) {
                last.setShowDivider(false);
            }
        }
        // A heading is only added together with a row, so an empty container means no visible rows
        // at all.
        findViewById(R.id.bodyStatusSummaryEmpty).setVisibility(container.getChildCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs the page view with the current time in seconds each time the screen comes to the
        // foreground.
        BelvatixStatistics.onPage(FeoEventConstants.PageBodyStatusStatistics, TimeUtil.getTimestamp(System.currentTimeMillis()));
    }
}
