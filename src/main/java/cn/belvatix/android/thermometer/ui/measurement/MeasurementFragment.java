package cn.belvatix.android.thermometer.ui.measurement;

import android.animation.ValueAnimator;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvatix.android.thermometer.Constants;
import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.UserTip;
import cn.belvatix.android.thermometer.ble.BelvatixBLE;
import cn.belvatix.android.thermometer.ble.BelvatixBLEEvent;
import cn.belvatix.android.thermometer.ble.model.Temperature;
import cn.belvatix.android.thermometer.bodystatus.controller.BodyStatusManager;
import cn.belvatix.android.thermometer.business.BelvatixFeedback;
import cn.belvatix.android.thermometer.business.BelvatixUpgrade;
import cn.belvatix.android.thermometer.business.upgrade.GrayUpgradeStrategy;
import cn.belvatix.android.thermometer.control.GuideActivityManager;
import cn.belvatix.android.thermometer.control.UserGuideManager;
import cn.belvatix.android.thermometer.device.controller.DeviceManager;
import cn.belvatix.android.thermometer.statistics.BelvatixStatistics;
import cn.belvatix.android.thermometer.statistics.controller.AnalyticsEvent;
import cn.belvatix.android.thermometer.statistics.controller.AnalyticsModule;
import cn.belvatix.android.thermometer.sys.widgets.BelvatixFragment;
import cn.belvatix.android.thermometer.sys.widgets.imageview.RedPointImageView;
import cn.belvatix.android.thermometer.temperature.RefreshCode;
import cn.belvatix.android.thermometer.temperature.controller.TemperatureManager;
import cn.belvatix.android.thermometer.temperature.storage.TemperatureModel;
import cn.belvatix.android.thermometer.ui.calendar.chart.AlertAddTemperature;
import cn.belvatix.android.thermometer.ui.calendar.chart.TemperatureListActivity;
import cn.belvatix.android.thermometer.ui.guide.BindingGuideActivity;
import cn.belvatix.android.thermometer.ui.guide.TemMeterGuideActivity;
import cn.belvatix.android.thermometer.ui.guide.UserGuideHow2UseFeoActivity;
import cn.belvatix.android.thermometer.ui.measurement.measurement.TempMeterLayout;
import cn.belvatix.android.thermometer.ui.measurement.modules.MeasureModules;
import cn.belvatix.android.thermometer.ui.measurement.tip.BestMeasureTimeActivity;
import cn.belvatix.android.thermometer.ui.measurement.tip.GoodMeasureHabitActivity;
import cn.belvatix.android.thermometer.ui.measurement.tip.UploadDataFailedActivity;
import cn.belvatix.android.thermometer.ui.measurement.tip.UserTipActivity;
import cn.belvatix.android.thermometer.ui.setting.OtaActivity;
import cn.belvatix.android.thermometer.ui.setting.PersonInfoActivity;
import cn.belvatix.android.thermometer.ui.widget.MeasureLoading;
import cn.belvatix.android.thermometer.ui.widget.UserGuideChartTips;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;
import cn.belvatix.android.thermometer.user.storage.UserModel;
import cn.belvatix.android.thermometer.utils.BindUtils;
import cn.belvatix.android.thermometer.view.settings.UploadLogManager;
import cn.belvatix.android.thermometer.view.settings.activity.FeedbackActivity;
import cn.belvatix.be.model.DeviceType;
import cn.belvatix.be.model.Journal;
import cn.belvatix.be.model.TemperatureHabit;

import com.basic.event.LollypopEvent;
import com.basic.event.LollypopEventBus;
import com.basic.event.OnEvent;
import com.basic.util.Callback;
import com.basic.util.CommonUtil;
import com.basic.util.BelvatixImageUtils;
import com.basic.util.TimeUtil;
import com.orhanobut.logger.Logger;

import java.util.Calendar;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class MeasurementFragment extends BelvatixFragment implements View.OnClickListener,
        UserBusinessManager.OnEmailVerifiedListener {
    /**
     * Used both as the SharedPreferences file-name prefix, joined with the member id, and as the
     * key inside that file; TEM_COUNT_FOR_RATE follows the same pattern.
     */
    private final static String SHOW_RATE = "SHOW_RATE";
    private final static String TEM_COUNT_FOR_RATE = "TEM_COUNT_FOR_RATE";
    /**
     * Event value that onEvent matches to resume a scan that was deferred while Bluetooth was
     * being switched on.
     */
    public static final String MEASUREMENT_ENABLE_BLE = "MEASUREMENT_ENABLE_BLE";
    /**
     * Milliseconds a user tip stays visible before tipRunnable hides it.
     */
    private static final int TIP_DISMISS_TIME = 5000;
    /**
     * Bound to the looper of the creating thread; all delayed work here (Bluetooth re-enable,
     * reconnect, tip hiding, waitTemperature) is posted on it, so onDestroy can cancel it all in
     * one call.
     */
    private final Handler handler = new Handler();
    private final UserGuideChartTips userGuideChartTips = new UserGuideChartTips();
    private TempMeterLayout tempMeter;
    private ImageView deviceIconConnected;
    private ImageView deviceIconBinding;
    private RedPointImageView redPointImageView;
    /**
     * Set after the low-battery dialog has been shown, so later GET_BATTERY events in the same
     * fragment instance do not repeat it.
     */
    private boolean showBattery;
    /**
     * True while a scan is waiting for Bluetooth to be switched on; onEvent clears it and scans
     * when MEASUREMENT_ENABLE_BLE arrives, and onResume shows the disconnected state instead of
     * scanning while it is set.
     */
    private boolean todoScan;
    private MeasureModules measureModules;
    private GifImageView gifImageView;
    private MeasureLoading loading;
    private TextView networkTip;
    private TextView deviceNotConnectTip;
    private RedPointImageView ivUnverified;

    /**
     * Set by a TEM_METER event received while the fragment is not resumed, so the next onResume
     * animates the meter once and then clears it.
     */
    private boolean showAnimation;

    private ImageView userGuideButton;

    /**
     * Opens the temperature list, telling it the main activity is the caller; used both when today
     * has a reading and when a bound user has none.
     */
    private View.OnClickListener hasTemperatureClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BelvatixStatistics.onEvent("PageMeasure_ButtonDisk_Click");
            Intent intent = new Intent(getActivity(), TemperatureListActivity.class);
            intent.putExtra("ANCES_ACTIVITY", TemperatureListActivity.IntentType.MAIN_ACTIVITY
                    .getValue());
            startActivity(intent);
        }
    };

    /**
     * Does nothing, so a tap on the meter has no effect in the unbound, no-data state.
     */
    private View.OnClickListener noTemperatureClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    /**
     * 体温上传成功后获取测温习惯，并给出相应提示
     */
    private OnEvent onUploadTemperatureEvent = new OnEvent() {
        @Override
        public void onReceived(LollypopEvent event) {
            // Only successful uploads trigger the habit check; other refresh codes on the bus are
            // ignored by this listener.
            if (event.getEvent() == RefreshCode.UPLOAD_TEMPERATURE_SUC) {
                TemperatureManager.getInstance().getHabit(getContext(), new Callback() {
                    @Override
                    public void doCallback(Boolean isSuc, Object result) {
                        if (!isSuc) {
                            Logger.d("获取测温习惯失败");
                        } else {
                            // A null result on success falls back to a default habit, whose type
                            // then goes through fromValue like a real one.
                            TemperatureHabit tmpTemperatureHabit = new TemperatureHabit();
                            if (result != null) {
                                tmpTemperatureHabit = (TemperatureHabit) result;
                            }
                            TemperatureHabit.HabitType habitType = TemperatureHabit.HabitType
                                    .fromValue(tmpTemperatureHabit.getHabitType());
                            Logger.d("获取测温习惯成功，" + habitType);
                            // Only these two habit types produce a tip; every other type is just
                            // logged.
                            if (habitType == TemperatureHabit.HabitType.NOT_ON_TIME) {//时间不规律
                                showUserTip(UserTip.MEASURE_NOT_ON_TIME);
                            } else if (habitType == TemperatureHabit.HabitType.NOT_SMOOTH) { //不平滑
                                showUserTip(UserTip.MEASURE_NOT_SMOOTH);
                            }
                        }
                    }
                });
            }
        }
    };

    /**
     * 用户是否进行了验证
     */
    @Override
    public void onEmailVerified(boolean isValidate) {
        // Hides the red unverified badge once the email is verified and shows it otherwise.
        showUnVerifiedIcon(isValidate);
    }

    /**
     * 网络状态变化时检查网络
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs for each connectivity broadcast registered in register(), toggling the network
            // tip.
            checkNetwork();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lives in onCreate and onDestroy, so TEM_METER, upload and connectivity
        // events reach the fragment even while it is paused.
        register();
        // Firmware info is requested ahead of time and the callback ignores the result; later OTA
        // checks read DeviceManager.getFirmwareInfo.
        getFirmwareInfo();
    }

    private void getFirmwareInfo() {
        DeviceManager.getInstance().getFirmwareInfoFromServer(getActivity(), DeviceType
                .BASAL_THERMOMETER.getValue(), new Callback() {
            @Override
            public void doCallback(Boolean isSuc, Object firmInfo) {
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback and message, so delayed Bluetooth re-enable,
        // reconnect, tip-hide and waitTemperature runnables cannot fire after destruction.
        handler.removeCallbacksAndMessages(null);
        if (measureModules != null) {
            measureModules.unRegister();
        }
        unRegister();
    }

    /**
     * 刷新界面，并开始扫描连接设备
     */
    @Override
    public void onResume() {
        super.onResume();
        AnalyticsModule.onFragmentStart("MeasurementFragment");
        BelvatixStatistics.onPage("PageMeasure", TimeUtil.getTimestamp(System
                .currentTimeMillis()));
        // Unbound users may get the binding guide queued and shown before the rest of the screen
        // refreshes.
        if (!isBind()) {
            checkBindingGuide();
        }
        initBarIcon();
        checkNetwork();
        // Consumes the one-shot animation flag, so only the first resume after a TEM_METER event
        // animates.
        if (showAnimation) {
            showAnimation = false;
            refreshTempMeter(true);
        } else {
            refreshTempMeter(false);
        }
        showUnVerifiedIcon(UserBusinessManager.getInstance().isValidateEmail(getContext()));
        // Any pending manual reconnect is forgotten on resume, so scan events update the bar
        // normally again.
        clickToConnect = false;
        // If a scan is already waiting for Bluetooth to come on, only the disconnected icon is
        // shown here; the scan itself starts from onEvent.
        if (!todoScan) {
            startScan();
        } else {
            scanAddressResult(false);
        }
        // BLE events are handled only while resumed; onPause unregisters this listener and stops
        // scanning.
        LollypopEventBus.register(onBleEvent);
    }

    /**
     * clickToScan is set by the disconnected-gif tap so that a following scan failure uploads logs
     * and shows the not-connected tip; clickToConnect is set by a device-icon tap so scan-phase
     * events don't replace the connect animation; showLocation records whether location was
     * requested since the last reset; showScanFail limits the not-found toast to once per fragment
     * instance.
     */
    private boolean clickToScan;
    private boolean clickToConnect;
    private boolean showLocation;
    private boolean showScanFail;

    private void startScan() {
        if (!isBind()) {//未绑定
            notBind();
        } else if (BelvatixBLE.getInstance().isBleEnable()) {//蓝牙是否开启
            // The first scan after creation or after a disconnected-gif tap requests location
            // interactively; later scans only check permission and GPS, and show the disconnected
            // icon if either is missing.
            if (!showLocation) {
                showLocation = true;
                BindUtils.checkAndRequestLocation(getActivity(), new Callback() {
                    @Override
                    public void doCallback(Boolean isSuc, Object result) {
                        if (isSuc) {
                            doScan();
                        } else {
                            scanAddressResult(false);
                        }
                    }
                });
            } else {
                if (BindUtils.checkLocation(getActivity()) && BindUtils.isOpenGPS
                        (getActivity())) {
                    doScan();
                } else {
                    scanAddressResult(false);
                }
            }
        } else {
            todoScan = true;
            // The scan continues when the MEASUREMENT_ENABLE_BLE event reaches onEvent.
            BelvatixBLE.getInstance().enableBle(getActivity());
        }
    }

    private void doScan() {
        // Shows the scanning animation first; for an already connected device connectResult
        // replaces it at once with the connected state.
        loading(true);
        if (!BelvatixBLE.getInstance().isConnected()) {
            // The second scanToConnect argument follows the device-version flag: true for devices
            // flagged as old, false otherwise.
            if (BelvatixBLE.getInstance().isOldVersionFlag(getActivity())) {
                //老版本设备
                BelvatixBLE.getInstance().scanToConnect(DeviceManager.getInstance().getAddress(),
                        true);
            } else {
                BelvatixBLE.getInstance().scanToConnect(DeviceManager.getInstance().getAddress(),
                        false);
            }
        } else {
            connectResult(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsModule.onFragmentEnd("MeasurementFragment");
        // Chart guide tips are hidden on pause, as they are when the disconnected gif is tapped.
        userGuideChartTips.hideUserGuideChartTips();
        LollypopEventBus.unregister(onBleEvent);
        // Stops any scan in progress while the screen is hidden; onResume starts a new one.
        BelvatixBLE.getInstance().stopScan();
    }

    private void showUnVerifiedIcon(boolean isValidate) {
        // INVISIBLE rather than GONE, so the badge keeps its space in the bar.
        ivUnverified.setVisibility(isValidate ? View.INVISIBLE : View.VISIBLE);
    }

    private void gotoUserGuideHow2Use() {
        addGuideActivity(UserGuideHow2UseFeoActivity.class);
        // Queues the how-to-use guide and asks GuideActivityManager to show the next queued
        // activity.
        GuideActivityManager.getInstance().showNextActivity(getContext());
    }

    private void addGuideActivity(Class<?> cls) {
        GuideActivityManager.getInstance().addActivity(cls);
    }

    /**
     * 判断是否绑定
     */
    private boolean isBind() {
        // The bound state comes only from whether a device address is stored; an empty or null
        // address means unbound.
        return !TextUtils.isEmpty(DeviceManager.getInstance().getAddress());
    }

    /**
     * 刷新体温计,设置点击事件
     */
    private void refreshTempMeter(boolean showAnimation) {
        // Looks up today's last reading for the user's own member; a missing model or a value of
        // zero or below counts as no data.
        TemperatureModel btm = TemperatureManager.getInstance().getTodayLastTemperatureModel
                (UserBusinessManager.getInstance().getUserModel().getSelfMemberId());
        if (btm != null && btm.getTemperature() > 0) {
            showTemperature(btm.getTemperature(), btm.getCalTimeStamp(), showAnimation, btm
                    .isManualInput());
        } else {
            //UI显示：“无测量数据”
            tempMeter.showNotMeasured();
            tempMeter.setMeterType(TempMeterLayout.MeterType.NO_TEMPERATURE);
            // Bound users with no data get a sync button and a meter that still opens the list;
            // unbound users get a manual add button instead, and the help button is hidden.
            if (isBind()) { //已绑定蓝牙 更新界面并绑定事件
                //UI显示：同步体温按钮
                tempMeter.setOnClickListener(hasTemperatureClickListener);
                tempMeter.hideTemperatureContainer();
                tempMeter.showNoTemperatureContainer();
                tempMeter.showSyncTemperatureButton();
                tempMeter.hideAddTemperatureButton();
            } else {
                tempMeter.setOnClickListener(noTemperatureClickListener);
                tempMeter.showNoTemperatureContainer();
                tempMeter.hideTemperatureContainer();
                //显示添加体温按钮（如果没绑定蓝牙)
                tempMeter.showAddTemepratureButton();
                tempMeter.hideSyncTemperatureButton();
                userGuideButton.setVisibility(View.GONE);
            }
            // Clears any marker left from an earlier reading, so the empty meter shows none.
            tempMeter.clearTemperatureMark();
        }
    }

    private void showTemperature(float value, int ts, boolean showAnimation, boolean isManualInput) {
        // Start of today, converted by TimeUtil.getTimestamp into the same unit as ts.
        int dateBegin = TimeUtil.getTimestamp(TimeUtil.getDateBeginTimeInMillis(System
                .currentTimeMillis()));
        // Accepts only readings inside today's window from dateBegin up to dateBegin +
        // SECOND_PER_DAY: with dateBegin = D, a reading at D + 100 is shown, while one at D - 1
        // from yesterday is skipped and the meter is left as it was.
        if (ts >= dateBegin && ts < dateBegin + cn.belvatix.android.thermometer.bodystatus.Constants.SECOND_PER_DAY) {
            tempMeter.setMeterType(TempMeterLayout.MeterType.HAS_TEMPERATURE);
            tempMeter.setOnClickListener(hasTemperatureClickListener);
            showValue(value, ts, showAnimation, isManualInput);
        }
    }

    private void checkTemMeterGuide() {
        // The temperature-meter guide is queued and shown only when UserGuideManager reports it as
        // due.
        if (UserGuideManager.getInstance().showUserGuide(UserGuideManager.UserGuideType
                .TEM_METER)) {
            addGuideActivity(TemMeterGuideActivity.class);
            GuideActivityManager.getInstance().showNextActivity(getContext());
        }
    }

    private void checkBindingGuide() {
        if (UserGuideManager.getInstance().showUserGuide(UserGuideManager.UserGuideType.BINDING)) {
            addGuideActivity(BindingGuideActivity.class);
            GuideActivityManager.getInstance().showNextActivity(getContext());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        // The action bar is set up on every call, before the cached-view check, so its listeners
        // and icons bind to the current activity even when the body view is reused.
        initActionBar(R.layout.bar_measurement);
        // A non-null view from the base class means the layout was built before; it is returned as
        // is, skipping inflation and the listener setup below.
        view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            return view;
        }
        view = inflater.inflate(R.layout.fragment_measurement, container, false);
        MeasureScrollView measureLayout = (MeasureScrollView) view.findViewById(R.id
                .measureLayout);
        measureLayout.init(view);
        userGuideButton = (ImageView) view.findViewById(R.id.userGuideButton);
        userGuideButton.setVisibility(View.GONE);
        userGuideButton.setOnClickListener(this);
        tempMeter = (TempMeterLayout) view.findViewById(R.id.temperatureMeter);
        // MeasureModules registers here and is unregistered in onDestroy.
        measureModules = new MeasureModules(this, view);
        measureModules.register();
        View addBBTButton = view.findViewById(R.id.addTemperatureButton);
        addBBTButton.setOnClickListener(this);

        networkTip = (TextView) view.findViewById(R.id.network_tip);
        networkTip.setOnClickListener(this);

        deviceNotConnectTip = (TextView) view.findViewById(R.id.device_not_connect_tip);
        deviceNotConnectTip.setOnClickListener(this);
        // Both tips start hidden; showDeviceNotConnectTip and showUserTip reveal them.
        deviceNotConnectTip.setVisibility(View.GONE);

        tvUserTip = (TextView) view.findViewById(R.id.device_upload_data_failed);
        tvUserTip.setOnClickListener(this);
        tvUserTip.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected void initActionBar(int layout) {
        super.initActionBar(layout);
        // These bar views are found through getActivity(), so they must exist in the activity's
        // layout once super.initActionBar has run.
        gifImageView = (GifImageView) getActivity().findViewById(R.id.bindingDisconnectedGif);
        gifImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BelvatixStatistics.onEvent("PageMeasure_ButtonDisconnect_Click");
                //关闭引导页
                userGuideChartTips.hideUserGuideChartTips();
                // Reset so the next startScan requests location again instead of only checking it.
                showLocation = false;
                //断开蓝牙连接
                BelvatixBLE.getInstance().disconnect();
                //关闭蓝牙
                BelvatixBLE.getInstance().disableBle();
                //重新打开蓝牙
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Posted on the fragment's handler 1000 ms after disableBle, so onDestroy
                        // cancels it if the fragment goes away in that time.
                        BelvatixBLE.getInstance().enableBle(getActivity());
                    }
                }, 1000);
                todoScan = true;
                clickToScan = true;
                recordReconnect();
            }
        });

        GifDrawable gifDrawable = GifDrawable.createFromResource(getResources(), R.drawable
                .icon_device_disconnected_gif);
        // If the GIF resource can't be decoded, the view keeps whatever drawable it already had.
        if (gifDrawable != null) {
            gifImageView.setImageDrawable(gifDrawable);
        }
        ImageView headIcon = (ImageView) getActivity().findViewById(R.id.headerIcon);
        headIcon.setOnClickListener(this);
        moreIcon = (ImageView) getActivity().findViewById(R.id.moreIcon);
        moreIcon.setOnClickListener(this);
        deviceIconConnected = (ImageView) getActivity().findViewById(R.id.deviceIconConnected);
        deviceIconConnected.setOnClickListener(this);
        deviceIconBinding = (ImageView) getActivity().findViewById(R.id.deviceIconBinding);
        deviceIconBinding.setOnClickListener(this);
        redPointImageView = (RedPointImageView) getActivity().findViewById(R.id.redPoint);
        // The red point starts hidden; connectResult shows it when a firmware update is due.
        redPointImageView.setVisibility(View.INVISIBLE);
        ivUnverified = (RedPointImageView) getActivity().findViewById(R.id.iv_red_point);
        loading = (MeasureLoading) getActivity().findViewById(R.id.measure_loading);

        TextView nickName = (TextView) getActivity().findViewById(R.id.defaultMemberText);
        // Nickname and round avatar come from the current user model, with avatar_default_small
        // passed as the fallback image.
        nickName.setText(UserBusinessManager.getInstance().getUserModel().getNickname());
        BelvatixImageUtils.loadAsRoundImage(getContext(), UserBusinessManager.getInstance()
                        .getUserModel().getFullAvatarAddress(), headIcon,
                R.drawable.avatar_default_small);
    }

    /**
     * "电池不足"弹框
     */
    private void showLowBattery() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        // Not cancelable, so the dialog can be left only through its single acknowledge button.
        dialog.setCancelable(false);
        dialog.setMessage(getString(R.string.battery_low));
        dialog.setPositiveButton(R.string.i_know, null);
        dialog.show();
    }

    /**
     * 显示体温，可选显示动画
     */
    private void showValue(float value, int ts, boolean showAnimation, boolean isManualInput) {
        // A value of zero or below, such as a BLE reading whose integer is 0, shows the
        // not-measured state instead.
        if (value > 0) {
            tempMeter.showSuggestion();
            if (showAnimation) {
                tempMeter.setShowAnimation();
            }
            tempMeter.showTemperature(value, ts, isManualInput);
            Logger.d("show value");
            // The meter guide is launched only while the fragment is resumed, so a reading shown
            // in the background does not start a guide activity.
            if (isResumed()) {
                Logger.d("user guide: check tem guide when resumed");
                checkTemMeterGuide();
            }
        } else { //没有测量
            tempMeter.showNotMeasured();
        }
    }

    /**
     * 头像触摸事件 - 跳转到个人信息界面
     */
    private void onAvatarClicked() {
        Intent intent = new Intent(getActivity(), PersonInfoActivity.class);
        getActivity().startActivity(intent);
    }

    private void onDeviceIconClick() {
        // When disconnected, the tap restarts scanning: the running scan stops, a new
        // scanToConnect with true is posted 1000 ms later, and the bar shows the connecting
        // animation, which clickToConnect keeps scan events from replacing.
        if (!BelvatixBLE.getInstance().isConnected()) { //蓝牙是否连接
            clickToConnect = true;
            BelvatixBLE.getInstance().stopScan();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    BelvatixBLE.getInstance().scanToConnect(DeviceManager.getInstance()
                            .getAddress(), true);
                }
            }, 1000);
            loading(false);
        } else {
            // When connected, a due firmware update (the upgrade strategy allows it and the device
            // version needs OTA) opens the update prompt; otherwise the user is told there is no
            // temperature data.
            if (BelvatixUpgrade.needUpgrade(UserBusinessManager.getInstance().getUserId(),
                    GrayUpgradeStrategy.Type.firmware)) {
                if (BelvatixBLE.getInstance().needOTA(getContext(), DeviceManager
                        .getInstance().getFirmwareInfo().getVersion())) {
                    showOTA();
                    return;
                }
            }
            Toast.makeText(getActivity(), R.string.no_temperature_data, Toast
                    .LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that arrive too soon after a previous one are dropped for every button handled
        // here.
        if (CommonUtil.isFastDoubleClick()) return;
        switch (v.getId()) {
            case R.id.network_tip:
                Intent networkIntent = new Intent(getContext(), NetworkErrorActivity.class);
                startActivity(networkIntent);
                break;
            case R.id.headerIcon:
                AnalyticsModule.onEvent(getActivity(), new AnalyticsEvent
                        ("button_measurement_avatar"));
                onAvatarClicked();
                BelvatixStatistics.onEvent("PageMeasure_ButtonAvatar_Click");
                break;
            case R.id.deviceIconConnected:
                AnalyticsModule.onEvent(getActivity(), new AnalyticsEvent("button_measurement_device_icon",
                        "button_measurement_connected_device_icon"));
                BelvatixStatistics.onEvent("PageMeasure_ButtonConnect_Click");
                onDeviceIconClick();
                break;
            case R.id.moreIcon:
                AnalyticsModule.onEvent(getActivity(), new AnalyticsEvent("button_measurement_more"));
                BelvatixStatistics.onEvent("PageMeasure_ButtonMore_Click");
                gotoUserTip();
                break;
            case R.id.deviceIconBinding:
                AnalyticsModule.onEvent(getActivity(), new AnalyticsEvent("button_measurement_binding"));
                BelvatixStatistics.onEvent("PageMeasure_ButtonPair_Click");
                Intent intent = new Intent(getActivity(), BindingDeviceActivity.class);
                intent.putExtra("ANCES_ACTIVITY", BindingDeviceActivity.IntentType
                        .INPUT_TEMPERATURE
                        .getValue());
                startActivity(intent);
                break;
            case R.id.device_not_connect_tip:
                gotoShowDeviceNotConnect();
                break;
            case R.id.userGuideButton:
                AnalyticsModule.onEvent(getActivity(), new AnalyticsEvent
                        ("button_measurement_help"));
                BelvatixStatistics.onEvent("PageMeasure_ButtonDescription_Click");
                gotoUserGuideHow2Use();
                break;
            case R.id.addTemperatureButton:
                AnalyticsModule.onEvent(getActivity(), new AnalyticsEvent
                        ("button_measurement_add_bbt"));
                // The add dialog is preset to today; its callback refreshes the meter with
                // animation and counts toward the rating prompt whatever the isSuc value.
                AlertAddTemperature alertAddTemperature = new AlertAddTemperature(getContext());
                alertAddTemperature.setDate(Calendar.getInstance());
                alertAddTemperature.setCallBack(new Callback() {
                    @Override
                    public void doCallback(Boolean isSuc, Object calendar) {
                        refreshTempMeter(true);
                        checkShowRate();
                    }
                });
                alertAddTemperature.setPurpose(AlertAddTemperature.Purpose.ADD_TEMPERATURE);
                alertAddTemperature.showWithEdit();
                break;
            default:
                break;
        }
    }

    private void showOTA() {
        // Forced updates get a dialog with only an update button; optional ones also get a cancel
        // button.
        if (DeviceManager.getInstance().getFirmwareInfo().isForceUpdate()) {
            showForceAlert(getActivity(), DeviceManager.getInstance().getFirmwareInfo()
                    .getChangeLog());
        } else {
            showSelectAlert(getActivity(), DeviceManager.getInstance().getFirmwareInfo()
                    .getChangeLog());
        }
    }

    private void showForceAlert(Context context, String changeLog) {
        AlertDialog.Builder ota = new AlertDialog.Builder(context);
        // Not cancelable and with one button, so the only way out is opening the OTA screen;
        // ABANDON_VERSION reuses this dialog with a fixed message.
        ota.setCancelable(false);
        ota.setMessage(changeLog);
        ota.setPositiveButton(R.string.version_update_now, new DialogInterface
                .OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                gotoOta();
            }
        });
        ota.show();
    }

    private void showSelectAlert(Context context, String changeLog) {
        AlertDialog.Builder ota = new AlertDialog.Builder(context);
        ota.setCancelable(false);
        ota.setMessage(changeLog);
        ota.setNegativeButton(R.string.version_cancel, null);
        ota.setPositiveButton(R.string.version_update_now, new DialogInterface
                .OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                gotoOta();
            }
        });
        ota.show();
    }

    private void gotoOta() {
        Intent intent = new Intent(getActivity(), OtaActivity.class);
        startActivity(intent);
    }

    private final OnEvent onEvent = new OnEvent() {
        @Override
        public void onReceived(LollypopEvent event) {
            // TEM_METER only matters while paused: it arms showAnimation so the meter animates on
            // the next resume; while resumed it is ignored.
            if (event.getEvent() == RefreshCode.TEM_METER) {
                if (!isResumed()) {
                    showAnimation = true;
                }
            } else if (event.getEvent() == MEASUREMENT_ENABLE_BLE) {
                // Only a deferred scan is resumed, and the flag is cleared first, so a repeated
                // enable event doesn't scan twice.
                if (todoScan) {
                    todoScan = false;
                    startScan();
                }
            }
        }
    };

    private final OnEvent onBleEvent = new OnEvent() {
        @Override
        public void onReceived(LollypopEvent event) {
            if (event.getEvent() instanceof BelvatixBLEEvent) {
                BelvatixBLEEvent bleEvent = (BelvatixBLEEvent) event.getEvent();
                switch (bleEvent.getBleStatus()) {
                    case SCAN_ADDRESS:
                        // During a user-started reconnect, the three scan-phase events are ignored
                        // so they don't replace the connecting animation.
                        if (clickToConnect) {
                            return;
                        }
                        loading(true);
                        break;
                    case SCAN_ADDRESS_SUC:
                        if (clickToConnect) {
                            return;
                        }
                        scanAddressResult(true);
                        break;
                    case SCAN_ADDRESS_FAIL:
                        if (clickToConnect) {
                            return;
                        }
                        scanAddressResult(false);
                        // The not-found toast shows once per fragment instance; nothing in this
                        // class sets showScanFail back to false.
                        if (!showScanFail) {
                            showScanFail = true;
                            Toast.makeText(getActivity(), R.string.not_found_device, Toast
                                    .LENGTH_SHORT).show();
                        }
                        // Only a scan started by the disconnected-gif tap uploads logs and shows
                        // the fading tip, and only once per tap.
                        if (clickToScan) {
                            clickToScan = false;
                            uploadLog();
                            showDeviceNotConnectTip();
                        }
                        break;
                    case CONNECTING:
                        // Switches the bar to the connecting animation unless it already shows it.
                        loading(false);
                        break;
                    case MEASURE_START:
                        connectResult(true);
                        break;
                    case MEASURE_GET:
                        Temperature temperature = (Temperature) bleEvent.getObject();
                        // The device sends hundredths of a degree: temperatureInt 3652 × 0.01
                        // gives 36.52. The reading is shown with animation, counted for the rating
                        // prompt, and cancels the pending no-data toast.
                        showTemperature(Double.valueOf(temperature.getTemperatureInt() * 0.01)
                                .floatValue(), temperature.getMeasureTimestamp(), true, false);
                        checkShowRate();
                        handler.removeCallbacks(waitTemperature);
                        break;
                    case DISCONNECTED:
                        clickToConnect = false;
                        connectResult(false);
                        if (!todoScan) {
                            uploadLog();
                        }
                        break;
                    case GET_BATTERY:
                        int battery = (int) bleEvent.getObject();
                        // Warns once for 0 < battery <= LOW_BATTERY, so a reported 0 never warns.
                        // Every battery reading also arms waitTemperature to run 3000 ms later.
                        if (battery > 0 && battery <= Constants.LOW_BATTERY && !showBattery) {
                            showLowBattery();
                            showBattery = true;
                        }
                        handler.postDelayed(waitTemperature, 3000);
                        break;
                    case ABANDON_VERSION:
                        showForceAlert(getActivity(), getString(R.string.abandon_ble_version));
                        break;
                }
            }
        }
    };

    /**
     * Runs 3000 ms after a battery reading unless MEASURE_GET removed it first; the toast appears
     * only if the device is still connected.
     */
    private Runnable waitTemperature = new Runnable() {
        @Override
        public void run() {
            if (BelvatixBLE.getInstance().isConnected()) {
                Toast.makeText(getActivity(), R.string.no_temperature_data, Toast
                        .LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Called from onCreate and undone by unRegister in onDestroy; each registration here has a
     * matching removal there.
     */
    public void register() {
        LollypopEventBus.register(onEvent);
        LollypopEventBus.register(onUploadTemperatureEvent);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getActivity().registerReceiver(receiver, intentFilter);
        UserBusinessManager.getInstance().addOnEmailVerifiedListener(this);
    }

    public void unRegister() {
        LollypopEventBus.unregister(onEvent);
        LollypopEventBus.unregister(onUploadTemperatureEvent);
        getActivity().unregisterReceiver(receiver);
        UserBusinessManager.getInstance().removeOnEmailVerifiedListener(this);
    }

    /**
     * 检查网络状态，并作相应提示处理
     */
    private void checkNetwork() {
        if (CommonUtil.isNetworkConnect(getContext())) {
            networkTip.setVisibility(View.GONE);
        } else {
            networkTip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides every bar icon and shows the progress view: isScan picks the scanning style, otherwise
     * the connecting style is set only if it is not already showing, so repeated CONNECTING events
     * don't restart it. Unbound users get the pairing icon instead.
     */
    private void loading(boolean isScan) {
        if (!isBind()) {
            notBind();
        } else {
            redPointImageView.setVisibility(View.INVISIBLE);
            deviceIconBinding.setVisibility(View.INVISIBLE);
            gifImageView.setVisibility(View.INVISIBLE);
            deviceIconConnected.setVisibility(View.INVISIBLE);
            loading.setVisibility(View.VISIBLE);
            if (isScan) {
                loading.setScan();
            } else {
                if (!loading.isConnect()) {
                    loading.setConnect();
                }
            }
        }
    }

    /**
     * After a scan, a found address shows the connected icon and a failure shows the disconnected
     * GIF; unbound users get the pairing icon.
     */
    private void scanAddressResult(boolean scan) {
        if (!isBind()) {
            notBind();
        } else {
            initBarIcon();
            if (scan) {
                deviceIconConnected.setVisibility(View.VISIBLE);
                gifImageView.setVisibility(View.INVISIBLE);
            } else {
                deviceIconConnected.setVisibility(View.INVISIBLE);
                gifImageView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void connectResult(boolean result) {
        if (!isBind()) {
            notBind();
        } else {
            initBarIcon();
            if (result) {
                // On a successful connection with a due firmware update, the red point is shown
                // every time, but the update dialog only once per fragment instance through
                // showOTA.
                if (BelvatixUpgrade.needUpgrade(UserBusinessManager.getInstance().getUserId(),
                        GrayUpgradeStrategy.Type.firmware)) {
                    if (BelvatixBLE.getInstance().needOTA(getContext(), DeviceManager.getInstance().getFirmwareInfo().getVersion())) {
                        if (redPointImageView != null) {
                            redPointImageView.setVisibility(View.VISIBLE);
                            if (!showOTA) {
                                showOTA();
                                showOTA = true;
                            }
                        }
                    }
                }
                deviceIconConnected.setVisibility(View.VISIBLE);
            } else {
                deviceIconConnected.setVisibility(View.INVISIBLE);
                gifImageView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Resets all five bar views to hidden; every state method calls this first and then reveals
     * the one view for its state.
     */
    private void initBarIcon() {
        redPointImageView.setVisibility(View.INVISIBLE);
        deviceIconBinding.setVisibility(View.INVISIBLE);
        loading.setVisibility(View.INVISIBLE);
        gifImageView.setVisibility(View.INVISIBLE);
        deviceIconConnected.setVisibility(View.INVISIBLE);
    }

    /**
     * Set once the OTA dialog has been shown from connectResult and never cleared, so that path
     * prompts at most once per fragment instance.
     */
    private boolean showOTA;


    private void notBind() {
        initBarIcon();
        deviceIconBinding.setVisibility(View.VISIBLE);
    }

    /**
     * Stores the flag in a per-member file named SHOW_RATE plus the member id, so member 42 uses
     * file SHOW_RATE42 with key SHOW_RATE; apply updates memory at once and writes to disk in the
     * background.
     */
    public void setShowRate(Context context, UserModel userModel, boolean isShowRate) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHOW_RATE + userModel
                .getSelfMemberId(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(SHOW_RATE, isShowRate);
        editor.apply();
    }

    public boolean getShowRate(Context context, UserModel userModel) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHOW_RATE + userModel
                .getSelfMemberId(), Context.MODE_PRIVATE);
        // Defaults to false, so a member with no stored value has not yet been shown the rating
        // dialog.
        return sharedPreferences.getBoolean(SHOW_RATE, false);
    }

    /**
     * Same per-member file scheme as the rating flag, with TEM_COUNT_FOR_RATE as both prefix and
     * key.
     */
    public void setTemperatureCount(Context context, int count, UserModel userModel) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(TEM_COUNT_FOR_RATE +
                userModel.getSelfMemberId(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(TEM_COUNT_FOR_RATE, count);
        editor.apply();
    }

    public int getTemperatureCount(Context context, UserModel userModel) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(TEM_COUNT_FOR_RATE +
                userModel.getSelfMemberId(), Context.MODE_PRIVATE);
        // Defaults to 0 for a member with no stored count.
        return sharedPreferences.getInt(TEM_COUNT_FOR_RATE, 0);
    }

    /**
     * 展示连接失败提示，之后渐隐
     */
    private void showDeviceNotConnectTip() {
        // Shows only for a bound device. The tip stays fully visible for 3000 ms, then fades from
        // alpha 1 to 0 over 1000 ms.
        if (!TextUtils.isEmpty(DeviceManager.getInstance().getAddress())) {
            deviceNotConnectTip.setVisibility(View.VISIBLE);
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(1, 0);
            valueAnimator.setDuration(1000);
            valueAnimator.setStartDelay(3000);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float alpha = (float) animation.getAnimatedValue();
                    deviceNotConnectTip.setAlpha(alpha);
                    // At the end the alpha is restored to 1 and the view hidden, so the next
                    // showing starts opaque.
                    if (alpha == 0F) {
                        deviceNotConnectTip.setAlpha(1);
                        deviceNotConnectTip.setVisibility(View.GONE);
                    }
                }
            });
            valueAnimator.start();
        }
    }

    private void showUserTip(UserTip userTip) {

        // Remembered so gotoUserTip can pass it on; the information icon switches to its active
        // image while a tip is up.
        this.userTip = userTip;
        changeInformationIcon(false);

        tvUserTip.setVisibility(View.VISIBLE);
        tvUserTip.setText(getUserTipID(userTip));
        // Replaces the click listener set in onCreateView; a tap hides the tip at once and opens
        // the page for the tip type, while NORMAL opens nothing.
        tvUserTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideUserTipImmediately(true);
                switch (userTip) {
                    case DEVICE_UPLOAD_DATA_FAILED:
                        gotoUploadDataFailed();
                        break;
                    case MEASURE_NOT_ON_TIME:
                        gotoBestMeasureTime();
                        break;
                    case MEASURE_NOT_SMOOTH:
                        gotoGoodMeasureHabit();
                        break;
                }
            }
        });

        // Schedules the automatic hide TIP_DISMISS_TIME (5000 ms) from now; a new tip restarts
        // that timer.
        hideUserTipImmediately(false);
    }

    private TextView tvUserTip;

    private UserTip userTip = UserTip.NORMAL;

    private void hideUserTipImmediately(boolean immediately) {
        // Removing first keeps at most one hide pending, so rescheduling never runs tipRunnable
        // twice.
        handler.removeCallbacks(tipRunnable);
        if (immediately) {
            // Even the immediate case is posted rather than run inline, so the hide happens on the
            // handler's next turn.
            handler.post(tipRunnable);
        } else {
            handler.postDelayed(tipRunnable, TIP_DISMISS_TIME);
        }
    }

    private final Runnable tipRunnable = new Runnable() {
        @Override
        public void run() {
            // Hiding also resets the stored tip to NORMAL and the information icon to its inactive
            // image.
            tvUserTip.setVisibility(View.GONE);
            userTip = UserTip.NORMAL;
            changeInformationIcon(true);
        }
    };

    private int getUserTipID(UserTip userTip) {
        // NORMAL and any other unmatched value fall back to the upload-failed text.
        int result = R.string.device_upload_data_failed;
        if (userTip == UserTip.DEVICE_UPLOAD_DATA_FAILED) {
            result = R.string.device_upload_data_failed;
        } else if (userTip == UserTip.MEASURE_NOT_ON_TIME) {
            result = R.string.measure_not_on_time;
        } else if (userTip == UserTip.MEASURE_NOT_SMOOTH) {
            result = R.string.measure_not_smooth;
        }
        return result;
    }

    private ImageView moreIcon;

    private void changeInformationIcon(boolean isNormal) {
        moreIcon.setImageResource(isNormal ? R.drawable.icon_information_inactive : R.drawable
                .icon_information_active);
    }

    private void gotoShowDeviceNotConnect() {
        Intent deviceNotConnectIntent = new Intent(getContext(), DeviceNotConnectActivity.class);
        startActivity(deviceNotConnectIntent);
    }

    private void gotoUserTip() {
        // The hide is only posted, so userTip is read below before tipRunnable resets it and the
        // page still receives the tip being shown. The ordinal is passed, so the order of the
        // UserTip constants is what the receiving page sees.
        hideUserTipImmediately(true);
        Intent userTipIntent = new Intent(getContext(), UserTipActivity.class);
        userTipIntent.putExtra("value", userTip.ordinal());
        startActivity(userTipIntent);
    }

    private void gotoBestMeasureTime() {
        Intent bestMeasureTimeIntent = new Intent(getContext(), BestMeasureTimeActivity.class);
        startActivity(bestMeasureTimeIntent);
    }

    private void gotoGoodMeasureHabit() {
        Intent goodMeasureHabitIntent = new Intent(getContext(), GoodMeasureHabitActivity.class);
        startActivity(goodMeasureHabitIntent);
    }

    private void gotoUploadDataFailed() {
        Intent uploadDataFailedIntent = new Intent(getContext(), UploadDataFailedActivity.class);
        startActivity(uploadDataFailedIntent);
    }

    private void checkShowRate() {
        // The rating dialog appears only once per member. Before that, each measurement or manual
        // entry is counted: stored counts 0, 1, 2 and 3 become 1 to 4, and the fifth call, finding
        // 4, shows the dialog and sets the flag.
        if (!getShowRate(getContext(),
                UserBusinessManager.getInstance().getUserModel())) { //是否已经弹出过评价框
            int temperature_count = getTemperatureCount(getContext(), UserBusinessManager
                    .getInstance().getUserModel());
            if (temperature_count < 4) { //测温次数少于4次时只计数
                temperature_count++;
                setTemperatureCount(getContext(), temperature_count, UserBusinessManager
                        .getInstance().getUserModel());
            } else {
                showRateDialog();
                setShowRate(getContext(), UserBusinessManager.getInstance()
                        .getUserModel(), true);
            }
        }
    }

    private void showRateDialog() {
        final AlertDialog.Builder alertRate = new AlertDialog.Builder(getContext());
        // The same builder drives both steps: a first-step button swaps in the second-step layout
        // and buttons and calls show() again, which creates a new dialog.
        alertRate.setView(R.layout.alert_rate_first_step);
        alertRate.setCancelable(false);
        alertRate.setPositiveButton(R.string.feo_alert_rate_like, (dialog, which) -> {
            // The dismiss listener is attached only in the second step, so GuideActivityManager is
            // told to drop this builder and unlock when that second dialog closes.
            alertRate.setOnDismissListener(dialog1 -> {
                GuideActivityManager.getInstance().removeDialogHead(alertRate);
                GuideActivityManager.getInstance().setUnLocked(getContext());
            });
            alertRate.setView(R.layout.alert_rate_second_step_like);
            alertRate.setPositiveButton(R.string.feo_alert_rate_yes, new DialogInterface
                    .OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // Opening the store fails with ActivityNotFoundException when no app
                        // handles it; that case shows a toast instead.
                        CommonUtil.gotoScore(getContext());
                    } catch (ActivityNotFoundException ar) {
                        Toast.makeText(getContext(), R.string.can_not_find_app_store, Toast
                                .LENGTH_SHORT)
                                .show();
                    }
                }
            });
            alertRate.setNegativeButton(R.string.feo_alert_rate_no, new DialogInterface
                    .OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            alertRate.show();
        });
        // The not-like path mirrors the like path, but its second step offers the feedback screen.
        alertRate.setNegativeButton(R.string.feo_alert_rate_not_like, new DialogInterface
                .OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertRate.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        GuideActivityManager.getInstance().removeDialogHead(alertRate);
                        GuideActivityManager.getInstance().setUnLocked(getContext());
                    }
                });
                alertRate.setView(R.layout.alert_rate_second_step_negative);
                alertRate.setPositiveButton(R.string.feo_alert_rate_yes, new DialogInterface
                        .OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the feedback screen through BelvatixFeedback with FeedbackActivity
                        // as the target.
                        BelvatixFeedback.startup(getContext(), FeedbackActivity.class);
                    }
                });
                alertRate.setNegativeButton(R.string.feo_alert_rate_no, new DialogInterface
                        .OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                alertRate.show();
            }
        });

        // The dialog is not shown here directly. It is queued with GuideActivityManager, which
        // shows it when showNextDialog runs.
        GuideActivityManager.getInstance().addDialog(alertRate);
        GuideActivityManager.getInstance().showNextDialog(getContext());
    }

    private void recordReconnect() {
        // Records a BLUETOOTH_RECONNECT journal entry for the current user and family member on
        // each disconnected-gif tap.
        Journal journal = new Journal();
        journal.setAction(Journal.Action.BLUETOOTH_RECONNECT);
        BodyStatusManager.getInstance().putJournal(getContext(), UserBusinessManager.getInstance()
                        .getUserId(),
                UserBusinessManager.getInstance().getFamilyMemberId(), journal);
    }

    private void uploadLog() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Logs are uploaded only when Wi-Fi is connected or connecting; on any other network the
        // upload is skipped.
        NetworkInfo.State wif = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        if (wif == NetworkInfo.State.CONNECTED || wif == NetworkInfo.State.CONNECTING) {
            UploadLogManager.getInstance().uploadLog(getContext(), null);
        }
    }
}
