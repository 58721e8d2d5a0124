/*
 * Hosts the signed-in home screen: a FragmentTabHost with four fragments driven by a RadioGroup,
 * plus start-up work for upgrades, push, analytics, red-point badges, reward points and the
 * instant-messaging connection. onCreate returns at once when no user model exists; otherwise it
 * builds the tabs, registers the ME red-point callback and starts the upgrade check, whose
 * callback picks a dialog. A tab to open is carried in showTag, set from onNewIntent or
 * onActivityResult and applied in onPostResume through the radio group. Upgrade dialogs go through
 * the GuideActivityManager queue, and onDestroy removes the red-point callback and disconnects
 * RongIMClient.
 */
package cn.belvatix.android.thermometer.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.Toast;

import cn.belvatix.android.thermometer.FemometerApplication;
import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.bodystatus.controller.BodyStatusManager;
import cn.belvatix.android.thermometer.business.BelvatixUpgrade;
import cn.belvatix.android.thermometer.control.GuideActivityManager;
import cn.belvatix.android.thermometer.microclass.BelvatixMicroClass;
import cn.belvatix.android.thermometer.push.controller.BelvatixPush;
import cn.belvatix.android.thermometer.push.controller.RedPointManager;
import cn.belvatix.android.thermometer.statistics.controller.AnalyticsEvent;
import cn.belvatix.android.thermometer.statistics.controller.AnalyticsModule;
import cn.belvatix.android.thermometer.statistics.controller.StatisticsManager;
import cn.belvatix.android.thermometer.temperature.controller.TemperatureManager;
import cn.belvatix.android.thermometer.ui.calendar.CalendarFragment;
import cn.belvatix.android.thermometer.ui.calendar.ovulationtest.OvulationTestSummaryActivity;
import cn.belvatix.android.thermometer.ui.knowledge.KFragment;
import cn.belvatix.android.thermometer.ui.measurement.MeasurementFragment;
import cn.belvatix.android.thermometer.ui.setting.ContactUsActivity;
import cn.belvatix.android.thermometer.ui.setting.MeFragment;
import cn.belvatix.android.thermometer.ui.widget.DialogV2;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;
import cn.belvatix.android.thermometer.user.storage.UserModel;
import cn.belvatix.android.thermometer.wallet.points.control.PointEarnManager;
import cn.belvatix.be.model.AppPackageInfo;
import cn.belvatix.be.model.DeviceType;

import com.avos.avoscloud.AVAnalytics;
import com.basic.activity.BaseActivity;
import com.basic.controller.PermissionRequestManager;
import com.basic.event.LollypopEvent;
import com.basic.event.LollypopEventBus;
import com.basic.util.TimeUtil;
import com.orhanobut.logger.Logger;

import io.rong.imlib.RongIMClient;

/**
 * Project:  thermometer.
 * Package:  cn.belvatix.android.thermometer.ui.
 */
public class MainActivity extends BaseActivity {

    /**
     * Intent extra read in onNewIntent; its value is stored in showTag and later passed to
     * RadioGroup.check, so it must be a radio button id such as R.id.tabCalendar.
     */
    public static final String CHANGE_TAG = "change_tag";
    /**
     * Tab order matters: index 0 is measurement and index 3 is the Me tab, and these indices are
     * compared with getCurrentTab elsewhere in this class.
     */
    private static final Class[] FRAGMENTS = new Class[]{MeasurementFragment.class, CalendarFragment.class,
            KFragment.class, MeFragment.class};
    private FragmentTabHost tabHost;
    private RadioGroup tabRadioGroup;
    private Button redPoint;
    /**
     * Radio button id of a tab to open after resume; 0 means nothing is pending.
     */
    private int showTag;
    private boolean exit = false;
    /**
     * Acts only when suc is false. Version 2.0.0 then gets its own DialogV2, a forced update gets
     * a dialog that cannot be dismissed for good, and any other version gets a dialog with a
     * cancel button.
     */
    private final BelvatixUpgrade.Callback updateCallback = new BelvatixUpgrade.Callback() {
        @Override
        public void doCallback(Boolean suc, AppPackageInfo normalData) {
            if (!suc) {
                if ("2.0.0".equals(normalData.getVersion())) {
                    showAppVersion2(normalData);
                } else if (normalData.isForceUpdate()) {
                    showForceAlert(MainActivity.this, normalData.getChangeLog(), normalData.getDownloadAddress());
                } else {
                    showSelectAlert(MainActivity.this, normalData.getChangeLog(), normalData.getDownloadAddress());
                }
            }
        }
    };

    /**
     * Does not call super, so nothing, including fragment state, is written to outState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        UserBusinessManager businessManager = UserBusinessManager.getInstance();
        UserModel userModel = businessManager.getUserModel();
        // Without a stored user the activity closes before any tab, callback or network work is
        // set up.
        if (userModel == null) {
            finish();
            return;
        }
        initializeTabs();
        redPoint = (Button) findViewById(R.id.redPointMe);

        RedPointManager.getInstance().registerCallback(RedPointManager.RedPointType.ME, new RedPointManager
                .Callback() {
            @Override
            public void doCallback(RedPointManager.RedPointType target, boolean isExist) {
                // The badge stays hidden while the Me tab (index 3) is open, even when a red point
                // exists.
                if (tabHost.getCurrentTab() != 3 && isExist) {
                    redPoint.setVisibility(View.VISIBLE);
                } else {
                    redPoint.setVisibility(View.GONE);
                }
            }
        });

        AppPackageInfo.PlatformType platformType = AppPackageInfo.PlatformType.ANDROID_EASYATHOME;

        // The result arrives in updateCallback, which shows one of three upgrade dialogs or
        // nothing.
        BelvatixUpgrade.upgrade(this, platformType, DeviceType.BASAL_THERMOMETER, false, updateCallback);

        AVAnalytics.trackAppOpened(getIntent());//统计应用打开
        UserBusinessManager.getInstance().updatePhoneInfo(this, BelvatixPush.getInstallationId(this));

        RedPointManager.getInstance().init(this);
        checkErrorReminder();

        PointEarnManager.getInstance().clearFailedModels(this, businessManager.getUserId());

        // The outcome is only logged; the connection is closed again in onDestroy.
        BelvatixMicroClass.connectImServer(new com.basic.util.Callback() {
            @Override
            public void doCallback(Boolean Suc, Object data) {
                if (Suc) {
                    Logger.i("rongyun: connect success");
                } else {
                    Logger.i("rongyun: connect failed");
                }
            }
        });
    }

    /**
     * 检查用户是否已选择目的,未选择则进入目的选择页面
     **/
    public boolean checkUserData() {
        UserModel userModel = UserBusinessManager.getInstance().getUserModel();
        // Runs on every resume. A type of zero or below opens PurposeActivity in MODIFY mode, and
        // the method returns true in both cases.
        if (userModel.getType() <= 0) {
            Intent intent = new Intent(this, PurposeActivity.class);
            intent.putExtra(PurposeActivity.TYPE, PurposeActivity.IntentType.MODIFY.toString());
            startActivity(intent);
        }
        return true;
    }

    private void checkErrorReminder() {
        // The dialog's dismiss listener opens ContactUsActivity, so closing the warning in any way
        // leads to the contact page.
        boolean showHint = checkErrorRemind(this, UserBusinessManager.getInstance().getUserModel());

        if (showHint) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.server_communication_failure_title));
            builder.setMessage(getString(R.string.server_communication_failure_content));
            builder.setPositiveButton(R.string.i_know, null);
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    Intent intent = new Intent(MainActivity.this, ContactUsActivity.class);
                    startActivity(intent);
                }
            });
            builder.show();
        }
    }

    /**
     * Returns true when the warning should appear. The hint time is saved on every path that
     * gets past the today check, so the check runs at most once per day.
     */
    public boolean checkErrorRemind(Context context, UserModel userModel) {
        // 如果今天已经提示过了,则不需要再提示
        int todayTime = TimeUtil.getTimestamp(TimeUtil.getDateBeginTimeInMillis(System.currentTimeMillis()));
        // Both values are day-start timestamps from TimeUtil.getTimestamp, so equality means the
        // check already ran today.
        int lastRemindTime = StatisticsManager.getInstance().getFailureHintTime(context);
        if (todayTime == lastRemindTime) {
            return false;
        }
        StatisticsManager.getInstance().setFailureHintTime(context, todayTime);

        // 如果有超过3天的基础体温或体态数据未成功上传,则提示用户上传失败,并进入到留言页面
        int unsentDayTemp = TemperatureManager.getInstance().getUnUploadedDays(userModel.getSelfMemberId());
        // Four or more unsent days trigger the warning. Body-status data is checked only when
        // temperature data stays below that; for example, 2 temperature days and 5 body-status
        // days still return true.
        if (unsentDayTemp >= 4) {
            return true;
        }
        int unsentDayBodyStatus = BodyStatusManager.getInstance().getUnUploadedDays(userModel.getSelfMemberId());
        if (unsentDayBodyStatus >= 4) {
            return true;
        }
        return false;
    }

    private void initializeTabs() {
        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        tabHost.setup(this, getSupportFragmentManager(), R.id.realTabContent);

        // Each tab gets its index as tag and indicator text, "0" to "3", matching the positions in
        // FRAGMENTS.
        for (int i = 0; i < FRAGMENTS.length; i++) {
            TabHost.TabSpec tabSpec = tabHost.newTabSpec("" + i).setIndicator("" + i);
            tabHost.addTab(tabSpec, FRAGMENTS[i], null);
        }

        tabRadioGroup = (RadioGroup) findViewById(R.id.tabRadioGroup);
        tabRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final RadioGroup group, int checkedId) {
                // Maps each radio id to its FRAGMENTS index after logging an analytics event; an
                // unknown id changes nothing.
                switch (checkedId) {
                    case R.id.tabMeasurement:
                        AnalyticsModule.onEvent(MainActivity.this, new AnalyticsEvent("page_mainTags",
                                "button_measurementTag"));
                        tabHost.setCurrentTab(0);
                        break;
                    case R.id.tabCalendar:
                        AnalyticsModule.onEvent(MainActivity.this, new AnalyticsEvent("page_mainTags",
                                "button_calendarTag"));
                        tabHost.setCurrentTab(1);
                        break;
                    case R.id.tabMessage:
                        AnalyticsModule.onEvent(MainActivity.this, new AnalyticsEvent("page_mainTags",
                                "button_messagesTag"));
                        tabHost.setCurrentTab(2);
                        break;
                    case R.id.tabMe:
                        AnalyticsModule.onEvent(MainActivity.this, new AnalyticsEvent("page_mainTags", "button_meTag"));
                        tabHost.setCurrentTab(3);
                        // Opening the Me tab clears its red point through RedPointManager.
                        if (redPoint != null) {
                            RedPointManager.getInstance().removeType(MainActivity.this, RedPointManager
                                    .RedPointType.ME);
                        }
                        break;
                }
            }
        });
    }

    @Override
    protected void onResume() {
        Logger.d("MainActivity onResume()");
        super.onResume();
        AnalyticsModule.onResume(this); //统计时长
        PermissionRequestManager manager = PermissionRequestManager.getInstance();
        // Requests permissions only when the manager reports a request is due for the current
        // family member.
        if (manager.checkShowRequest(this, UserBusinessManager.getInstance().getFamilyMemberId())) {
            manager.requestPermissions(this, UserBusinessManager.getInstance().getFamilyMemberId());
        }
        checkUserData();
        FemometerApplication app = (FemometerApplication) getApplication();
        app.verifyEmail();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.d("onNewIntent");
        // -1 is the default when the extra is absent, so only a supplied value of 0 or more
        // replaces showTag; onPostResume then acts on it only if it is above 0.
        int tag = intent.getIntExtra(CHANGE_TAG, -1);
        if (tag > -1) {
            showTag = tag;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d("onActivityResult");
        // Each request code has its own outcome. A confirmed calendar result queues the calendar
        // tab, and an accepted Bluetooth prompt notifies the measurement tab (index 0) through the
        // event bus. A confirmed ovulation result opens the summary starting from today's date.
        if (requestCode == FemometerTab.Calendar_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            showTag = R.id.tabCalendar;
        } else if (requestCode == cn.belvatix.android.thermometer.ble.Constants.REQUEST_OPEN_BT_CODE) {
            if (resultCode == Activity.RESULT_OK && tabHost.getCurrentTab() == 0) {
                LollypopEventBus.post(new LollypopEvent<>("MEASUREMENT_ENABLE_BLE"));
            }
        } else if (requestCode == FemometerTab.Calendar_OVULATION_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            Intent lhIntent = new Intent(this, OvulationTestSummaryActivity.class);
            lhIntent.putExtra("START_DATE", TimeUtil.getTimestamp(TimeUtil
                    .getDateBeginTimeInMillis(System.currentTimeMillis())));
            startActivity(lhIntent);
        }
    }

    @Override
    protected void onPostResume() {
        Logger.d("onPostResume");
        super.onPostResume();
        // Applied once and reset to 0, so a later resume does not switch tabs again. Checking the
        // button runs the listener from initializeTabs, which changes the tab, logs the event and,
        // for Me, clears the red point.
        if (showTag > 0) {
            setTab(showTag);
            showTag = 0;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsModule.onPause(this); //统计时长
    }

    @Override
    public void onBackPressed() {
        if (exit) {
            finish();
        } else {
            Toast.makeText(this, R.string.press_once_more_to_leave, Toast.LENGTH_SHORT).show();
            exit = true;
            // A second back press within 1000 ms finishes the activity; the posted runnable clears
            // exit after that.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exit = false;
                }
            }, 1000);
        }
    }

    public void setTab(int current) {
        // RadioGroup.check fires the change listener only when the id differs from the one already
        // checked, so choosing the current tab again does nothing further.
        tabRadioGroup.check(current);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the ME callback registered in onCreate, which refers to this activity's views.
        RedPointManager.getInstance().unregisterCallback(RedPointManager.RedPointType.ME);
        RongIMClient.getInstance().disconnect();
    }

    /**
     * 强制升级
     */
    protected void showForceAlert(Context context, String log, String str) {
        final String url = str;
        final Context now = context;
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        // setCancelable(false) stops the back key and outside taps from dismissing it.
        alertDialog.setCancelable(false).setMessage(log);
        alertDialog.setPositiveButton(R.string.version_update_now, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Uri uri = Uri.parse(url);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                now.startActivity(it);
            }
        });
        final AlertDialog.Builder b = alertDialog;
        // Whenever the forced dialog is dismissed, including after the update button opens the
        // download address, a new dialog is shown from the same builder with the same listeners,
        // so the user cannot get past it.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                b.show();
            }
        });
        Logger.d("add app dialog");
        // Added to the GuideActivityManager queue; showNextDialog is then asked to display the
        // next queued dialog.
        GuideActivityManager.getInstance().addDialog(alertDialog);
        GuideActivityManager.getInstance().showNextDialog(this);
    }

    /**
     * 可选择升级
     */
    protected void showSelectAlert(Context context, String log, String str) {
        Logger.d(log);
        final String url = str;
        final Context now = context;
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setCancelable(false).setMessage(log);
        alertDialog.setNegativeButton(R.string.version_cancel, null).setPositiveButton(R.string
                .version_update_now, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Uri uri = Uri.parse(url);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                now.startActivity(it);
            }
        });
        final AlertDialog.Builder b = alertDialog;
        // On dismiss by either button, this builder is taken off the head of the queue and
        // selectAlertDismiss moves on to the next queued dialog.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                GuideActivityManager.getInstance().removeDialogHead(b);
                selectAlertDismiss();
            }
        });
        Logger.d("add app dialog");
        GuideActivityManager.getInstance().addDialog(alertDialog);
        GuideActivityManager.getInstance().showNextDialog(this);
    }

    private void selectAlertDismiss() {
        // Unlocks the manager first and then asks for the next dialog; this is the order used
        // after an optional update dialog closes.
        GuideActivityManager.getInstance().setUnLocked(this);
        GuideActivityManager.getInstance().showNextDialog(this);
    }

    private void showAppVersion2(AppPackageInfo normalData) {
        // Used only for version 2.0.0 and shown directly, not through the GuideActivityManager
        // queue.
        DialogV2 dialog = new DialogV2(this, normalData);
        dialog.show();
    }
}
