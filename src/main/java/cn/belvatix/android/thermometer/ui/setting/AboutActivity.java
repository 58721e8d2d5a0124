/*
 * Serves the about page with two rows. The version row starts an update check whose answer arrives
 * in updateCallback; the log row starts an upload whose progress and outcome come back as messages
 * to handleMessage. The uploadLogs row is shared between the click that starts its spinner and
 * handleMessage, which updates and stops it. Page views and both button taps are reported to the
 * statistics module.
 */
package cn.belvatix.android.thermometer.ui.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import cn.belvatix.android.thermometer.BuildConfig;
import cn.belvatix.android.thermometer.FeoEventConstants;
import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.business.BelvatixUpgrade;
import cn.belvatix.android.thermometer.statistics.BelvatixStatistics;
import cn.belvatix.android.thermometer.sys.widgets.listitems.InnerListLayoutRight;
import cn.belvatix.android.thermometer.view.settings.UploadLogManager;
import cn.belvatix.be.model.AppPackageInfo;
import cn.belvatix.be.model.DeviceType;

import com.basic.activity.BaseActivity;
import com.basic.thread.LollypopHandler;
import com.basic.thread.LollypopHandlerInterface;
import com.basic.util.CommonUtil;
import com.basic.util.TimeUtil;

/**
 * 关于: the app version, an update check that always asks the server, and the upload of the
 * debug log with its progress.
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener, LollypopHandlerInterface {

    /**
     * Kept as a field because handleMessage rewrites its content and stops its refresh animation
     * after onClick started it.
     */
    private InnerListLayoutRight uploadLogs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        addDefaultActionBar();
        setDefaultActionBarTitle(getString(R.string.about));

        InnerListLayoutRight version = (InnerListLayoutRight) findViewById(R.id.aboutUpdate);
        version.setContent(BuildConfig.VERSION_NAME);
        version.setOnClickListener(this);
        uploadLogs = (InnerListLayoutRight) findViewById(R.id.aboutUploadLogs);
        uploadLogs.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logged on every resume, so returning to the page counts as another view.
        BelvatixStatistics.onPage(FeoEventConstants.PageAbout, TimeUtil.getTimestamp(System.currentTimeMillis()));
    }

    @Override
    public void onClick(View v) {
        if (CommonUtil.isFastDoubleClick()) {
            return;
        }
        if (v.getId() == R.id.aboutUpdate) {
            BelvatixStatistics.onEvent(FeoEventConstants.PageAbout_ButtonUpdate_Click);
            BelvatixUpgrade.upgrade(this, AppPackageInfo.PlatformType.ANDROID_EASYATHOME, DeviceType.BASAL_THERMOMETER, true, updateCallback);
        } else {
            BelvatixStatistics.onEvent(FeoEventConstants.PageAbout_ButtonUploadLogs_Click);
            // The spinner starts before the upload so it is visible before the first progress
            // message.
            uploadLogs.doRefresh();
            // The handler is built on this activity, which implements LollypopHandlerInterface, so
            // the manager's messages are handled in handleMessage.
            UploadLogManager.getInstance().uploadLog(this, new LollypopHandler(this));
        }
    }

    private final BelvatixUpgrade.Callback updateCallback = new BelvatixUpgrade.Callback() {
        @Override
        public void doCallback(Boolean noUpdate, final AppPackageInfo appPackageInfo) {
            // With no update only a toast appears; otherwise a dialog shows the change log, and
            // its positive button opens the download address in whatever app handles the link.
            if (noUpdate) {
                Toast.makeText(AboutActivity.this, R.string.last_version, Toast.LENGTH_SHORT).show();
                return;
            }
            new AlertDialog.Builder(AboutActivity.this).setMessage(appPackageInfo.getChangeLog())
                    .setNegativeButton(R.string.version_cancel, null)
                    .setPositiveButton(R.string.version_update_now, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appPackageInfo.getDownloadAddress())));
                        }
                    }).show();
        }
    };

    /**
     * The upload's progress shows in its row until it ends with a result toast.
     */
    @Override
    public void handleMessage(Message msg) {
        int result;
        switch (msg.what) {
            case UploadLogManager.PERCENT:
                // msg.obj is a Double fraction; multiplying by 100 and casting truncates, so 0.456
                // shows as 45%. Returning here keeps the spinner running.
                uploadLogs.setContent((int) ((Double) msg.obj * 100) + "%");
                return;
            case UploadLogManager.SUC:
                result = R.string.upload_log_suc;
                break;
            case UploadLogManager.NO_LOG:
                result = R.string.upload_log_none;
                break;
            // Any code other than progress, success or no-log counts as a failed upload.
            default:
                result = R.string.upload_fail;
                break;
        }
        // Every final outcome stops the spinner and clears the percentage before the toast.
        uploadLogs.stopRefresh();
        uploadLogs.setContent("");
        Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
    }
}
