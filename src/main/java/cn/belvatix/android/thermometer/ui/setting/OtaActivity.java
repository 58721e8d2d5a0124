/*
 * Runs a firmware update attempt each time start is called: it checks the connection and battery,
 * downloads the image, transfers it, and shows the outcome on screen. onCreate registers the bus
 * listener and either starts at once or begins a scan-and-connect behind a progress dialog. The
 * MEASURE_START or ABANDON_VERSION events then close the dialog and call start. The suc flag, set
 * on END_OTA, changes how later events are handled: after it, disconnects and failures are
 * ignored, and the next MEASURE_START shows success and closes the screen a second later.
 */
package cn.belvatix.android.thermometer.ui.setting;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvatix.android.thermometer.Constants;
import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.ble.BelvatixBLE;
import cn.belvatix.android.thermometer.ble.BelvatixBLEEvent;
import cn.belvatix.android.thermometer.ble.utils.BatteryServiceUtil;
import cn.belvatix.android.thermometer.command.AppCommand;
import cn.belvatix.android.thermometer.device.controller.DeviceManager;
import cn.belvatix.android.thermometer.statistics.BelvatixStatistics;
import cn.belvatix.android.thermometer.sys.widgets.dialog.BelvatixProgressDialog;
import cn.belvatix.android.thermometer.sys.widgets.loading.LoadingImageViewCoverManual;

import com.basic.activity.BaseActivity;
import com.basic.event.LollypopEvent;
import com.basic.event.LollypopEventBus;
import com.basic.event.OnEvent;
import com.basic.util.Callback;
import com.basic.util.CommonUtil;
import com.orhanobut.logger.Logger;

import java.io.InputStream;

/**
 * Firmware update screen. It connects first if needed, downloads the firmware, passes it to
 * BelvatixBLE.doOta, then follows progress through BLE events on the event bus. Back is refused
 * while an update may be running.
 */
public class OtaActivity extends BaseActivity {

    private TextView txt;
    private TextView progressText;
    private ImageView imgSuc;
    private ImageView imgError;
    private ViewGroup otaProgress;
    private LoadingImageViewCoverManual loading;
    private Button retry;
    /**
     * Set on END_OTA and never cleared. It stops later DISCONNECTED, OPERATE_FAIL and
     * SCAN_ADDRESS_FAIL events from failing or closing the screen.
     */
    private boolean suc;

    /**
     * False from creation through connecting and transfer, and set false again by each start. Only
     * connectEnd sets it, after the success or failure state is drawn.
     */
    private boolean canBack;
    private BelvatixProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ota);
        initView();
        // Registered before scanToConnect, so the connection events that lead to start reach the
        // listener. It is unregistered in onDestroy.
        LollypopEventBus.register(onEvent);

        if (!BelvatixBLE.getInstance().isConnected()) {
            BelvatixBLE.getInstance().scanToConnect(DeviceManager.getInstance().getAddress(), true);
            showPd();
        }else {
            start();
        }
    }

    private void showPd() {
        // The dialog is built once and reused if showPd runs again.
        if(dialog == null){
            dialog = new BelvatixProgressDialog(this);
            dialog.setMessage(getString(R.string.connecting));
        }
        dialog.show();
    }

    private void hidePd() {
        // Does nothing when no dialog was created, as on the direct-start path, or when it is
        // already hidden.
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        BelvatixStatistics.onEvent("PageFirmware");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LollypopEventBus.unregister(onEvent);
    }

    @Override
    protected void initView() {
        progressText = (TextView) findViewById(R.id.ota_progress_txt);
        imgSuc = (ImageView) findViewById(R.id.ota_img_suc);
        imgSuc.setVisibility(View.INVISIBLE);
        imgError = (ImageView) findViewById(R.id.ota_img_error);
        imgError.setVisibility(View.INVISIBLE);
        otaProgress = (ViewGroup) findViewById(R.id.ota_progress);
        txt = (TextView) findViewById(R.id.ota_txt);
        loading = (LoadingImageViewCoverManual) findViewById(R.id.ota_circle_white);
        retry = (Button) findViewById(R.id.retry);
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!CommonUtil.isFastDoubleClick()){
                    start();
                }
            }
        });
    }

    /**
     * Resets the screen for a new attempt. clearAnimation drops the fillAfter animations left by
     * hideOtaProgress and showImg; without it, a retry would leave the progress group faded to
     * alpha 0 even though it is VISIBLE.
     */
    private void startView() {
        progressText.setVisibility(View.VISIBLE);
        progressText.setText("0");
        retry.setVisibility(View.GONE);
        txt.setVisibility(View.VISIBLE);
        txt.setText(R.string.ota_update_progress);
        imgSuc.clearAnimation();
        imgSuc.setVisibility(View.GONE);
        imgError.clearAnimation();
        imgError.setVisibility(View.GONE);
        otaProgress.clearAnimation();
        otaProgress.setVisibility(View.VISIBLE);
    }

    private void start() {
        // Reached after connecting or from retry. A lost connection closes the screen rather than
        // waiting.
        if(!BelvatixBLE.getInstance().isConnected()){
            Toast.makeText(this, R.string.connect_fail, Toast.LENGTH_LONG).show();
            finish();
        }else {
            int level = BatteryServiceUtil.getBatteryLevel(this);
            // Only a level from 1 to LOW_BATTERY blocks the update. A reading of 0 or below
            // passes, so level 0 goes on to the download.
            if(level > 0 && level <= Constants.LOW_BATTERY){
                Toast.makeText(this, R.string.battery_low, Toast.LENGTH_LONG).show();
                finish();
            }else {
                startView();
                loading.start(90, 0, 0.5f);
                // Back is refused from here until connectEnd runs.
                canBack = false;
                // On success, the callback's object is cast to InputStream and handed to doOta,
                // and progress then arrives only through bus events. On failure, a toast is shown
                // and the screen closes.
                DeviceManager.getInstance().getFirmwareFromServer(OtaActivity.this, new Callback() {
                    @Override
                    public void doCallback(Boolean b, Object obj) {
                        if (b) {
                            InputStream is = (InputStream) obj;
                            BelvatixBLE.getInstance().doOta(is);
                        } else {
                            Toast.makeText(AppCommand.context, R.string.network_error, Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                });
            }
        }
    }

    private final OnEvent onEvent = new OnEvent() {
        @Override
        public void onReceived(LollypopEvent event) {
            if (event.getEvent() instanceof BelvatixBLEEvent) {
                BelvatixBLEEvent bleEvent = (BelvatixBLEEvent) event.getEvent();
                switch (bleEvent.getBleStatus()) {
                    case START_OTA:
                        // Shows 1 at once, so the counter moves off the 0 set by startView.
                        showProgress(1);
                        break;
                    case PROGRESS_OTA:
                        // The event object must be an Integer, because the cast unboxes it.
                        showProgress((int) bleEvent.getObject());
                        break;
                    case END_OTA:
                        setSuc();
                        break;
                    case OPERATE_FAIL:
                        // Ignored once END_OTA has set suc.
                        if (!suc) {
                            setFail();
                        }
                        break;
                    case DISCONNECTED:
                        Logger.d("DISCONNECTED");
                        // Before success, a disconnect closes the screen. After END_OTA it is
                        // ignored, and the screen waits for MEASURE_START to show success.
                        if (!suc) {
                            finish();
                        }
                        break;
                    case MEASURE_START:
                        // This event is handled by state. Before success it closes the connecting
                        // dialog and starts the update; after success it shows the success state.
                        if (!suc) {
                            hidePd();
                            start();
                        } else {
                            showSuc();
                        }
                        break;
                    case SCAN_ADDRESS_FAIL:
                        if (!suc) {
                            Toast.makeText(AppCommand.context, R.string.not_found_device, Toast.LENGTH_SHORT).show();
                            finish();
                        }
                        break;
                    case ABANDON_VERSION:
                        // Starts the update whether or not suc is set.
                        hidePd();
                        start();
                        break;
                    default:
                        break;
                }
            }
        }
    };

    private void showProgress(int progress) {
        // Values of 0 or below are ignored, which leaves the last shown percent on screen.
        if (progress > 0) {
            progressText.setText(String.valueOf(progress));
            loading.setPercent(progress);
        }
    }

    /**
     * Only marks success and changes the text. The result image, back access and the timed close
     * wait for MEASURE_START, which calls showSuc.
     */
    private void setSuc() {
        suc = true;
        txt.setText(R.string.restart_firmware);
    }

    /**
     * Swaps the text for the retry button, fades out the progress, shows the error image and then
     * allows back. If the device is still connected, startMeasure is called on it.
     */
    private void setFail() {
        txt.setVisibility(View.GONE);
        retry.setVisibility(View.VISIBLE);
        hideOtaProgress();
        showImg(false);
        connectEnd();
        if (BelvatixBLE.getInstance().isConnected()) {
            BelvatixBLE.getInstance().startMeasure();
        }
    }

    private void connectEnd() {
        canBack = true;
    }

    private void showSuc() {
        txt.setText(R.string.ota_suc);
        txt.setVisibility(View.VISIBLE);
        retry.setVisibility(View.GONE);
        hideOtaProgress();
        showImg(true);
        connectEnd();
        // finish runs 1000 ms after the success state is shown, posted through a Handler bound to
        // the calling thread's looper.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1000);
    }

    private void hideOtaProgress() {
        // fillAfter keeps the group at alpha 0 after 300 ms while its visibility stays VISIBLE;
        // startView clears this on a retry.
        AlphaAnimation aa = new AlphaAnimation(1, 0);
        aa.setDuration(300);
        aa.setFillAfter(true);
        otaProgress.startAnimation(aa);
    }

    private void showImg(boolean flag) {
        // Both images are hidden first, so only the chosen one becomes visible.
        imgSuc.setVisibility(View.GONE);
        imgError.setVisibility(View.GONE);
        ScaleAnimation sa = new ScaleAnimation(0.9f, 1, 0.9f, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        sa.setDuration(500);
        sa.setFillAfter(true);
        AlphaAnimation aa = new AlphaAnimation(0, 1);
        aa.setDuration(500);
        aa.setFillAfter(true);
        if (flag) {
            imgSuc.setVisibility(View.VISIBLE);
            imgSuc.startAnimation(aa);
            imgSuc.startAnimation(sa);
            loading.clear(360);
        } else {
            imgError.setVisibility(View.VISIBLE);
            imgError.startAnimation(aa);
            imgError.startAnimation(sa);
            loading.clear(0);
        }
    }

    @Override
    public void onBackPressed() {
        // During connecting and transfer, back only shows a waiting toast.
        if(canBack){
            finish();
        }else {
            Toast.makeText(this, R.string.waiting, Toast.LENGTH_SHORT).show();
        }
    }
}
