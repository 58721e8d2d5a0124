/*
 * Hosts the daily-notes list for one date, which arrives as a millisecond timestamp under the
 * "newDate" extra. The list view is built and registered in onCreate, reloaded for that date on
 * every resume and unregistered in onDestroy. A note edited in NoteActivity comes back as a detail
 * string and is applied as a DAILY_NOTES status. Leaving with Back posts an event that asks the
 * report view to refresh.
 */
package cn.belvatix.android.thermometer.ui.calendar.status.edit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.bodystatus.RefreshCode;
import cn.belvatix.android.thermometer.statistics.BelvatixStatistics;
import cn.belvatix.be.model.bodystatus.BodyStatus;

import com.basic.activity.BaseActivity;
import com.basic.event.LollypopEvent;
import com.basic.event.LollypopEventBus;
import com.basic.util.TimeUtil;

import java.util.Date;

public class BodyStatusListActivity extends BaseActivity {

    private final BodyStatusListView bodyStatusListView = new BodyStatusListView();
    private Date newDate;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_modify_body_status);
        this.addDefaultActionBar();
        this.setDefaultActionBarTitle(this.getString(R.string.everyday_note));
        final Intent intent = this.getIntent();
        final Bundle bundle = intent.getExtras();
        // Without extras the timestamp stays 0, so the date falls back to the Unix epoch.
        long timestamp = 0L;
        if(null!=bundle) {
            timestamp = bundle.getLong("newDate");
        }
        newDate = new Date(timestamp);
        this.bodyStatusListView.init(this.getWindow().getDecorView(),this);
        this.bodyStatusListView.register();
    }

    @Override
    public void onResume() {
        super.onResume();
        BelvatixStatistics.onPage("PageDailyNotes", TimeUtil.getTimestamp(System.currentTimeMillis()));
        // This runs on every return to the screen, so the list is rebuilt from newDate each time,
        // not only at creation.
        this.bodyStatusListView.resetData(this.newDate);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.bodyStatusListView.unRegister();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for NoteActivity's request code is applied; every other result is
        // ignored.
        if(requestCode==NoteActivity.REQUEST){
            if(resultCode== Activity.RESULT_OK){
            final String detail = data.getStringExtra("detail");
                this.bodyStatusListView.updateBodyStatus(detail,BodyStatus.StatusType.DAILY_NOTES);
            }
        }
    }
    @Override
    public void onBackPressed() {
        // The refresh event is posted before super.onBackPressed, so it goes out before the
        // activity closes.
        LollypopEventBus.post(new LollypopEvent<>(RefreshCode.REPORT_VIEW));
        super.onBackPressed();
    }
}
