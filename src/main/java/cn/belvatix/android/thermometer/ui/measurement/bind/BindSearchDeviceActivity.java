/*
 * Runs the pairing screen. onCreate starts a BLE scan-to-pair, shows the searching state, and then
 * waits on the event bus for the scan result. A SCAN_SUC event stores the reported address through
 * DeviceManager and plays a two-stage transition from searching to binding to bound, driven by the
 * cover widget's completion callback. After that, a 2000 ms delay or the OK button opens the
 * teaching guide. A SCAN_FAIL event replaces this screen with the no-device screen. The listener
 * is registered in onCreate and removed in onDestroy, and Back is blocked while pairing runs.
 */
package cn.belvatix.android.thermometer.ui.measurement.bind;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.ble.BelvatixBLE;
import cn.belvatix.android.thermometer.ble.BelvatixBLEEvent;
import cn.belvatix.android.thermometer.device.controller.DeviceManager;
import cn.belvatix.android.thermometer.statistics.BelvatixStatistics;
import cn.belvatix.android.thermometer.sys.widgets.loading.LoadingImageView;
import cn.belvatix.android.thermometer.sys.widgets.loading.LoadingImageViewCover;

import com.basic.activity.BaseActivity;
import com.basic.event.LollypopEvent;
import com.basic.event.LollypopEventBus;
import com.basic.event.OnEvent;
import com.basic.util.Callback;
import com.basic.util.CommonUtil;
import com.orhanobut.logger.Logger;

public class BindSearchDeviceActivity extends BaseActivity {

    /**
     * Text containers for the searching, binding and bound stages; each stage change fades the
     * previous one out and the next one in.
     */
    private ViewGroup bindDeviceSearchingContainer;
    private ViewGroup bindDeviceBindingContainer;
    private ViewGroup bindDeviceOkContainer;
    private TextView searchTxt;

    /**
     * Stage images: a spinning loader while searching, the angle-section cover while binding, and
     * a static icon once bound.
     */
    private LoadingImageView deviceBindLoading;
    private LoadingImageViewCover deviceBinding;
    private ImageView deviceBindOk;

    /**
     * Loaded once in initView and reused by both transitions, so every stage change plays the same
     * move and fade.
     */
    private Animation moveIn;
    private Animation moveOut;
    private Animation alphaIn;
    private Animation alphaOut;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_search_device);
        hideActionBar();

        initView();

        // Starts the pairing scan; its outcome arrives later as a BelvatixBLEEvent on the bus,
        // handled by onEvent.
        BelvatixBLE.getInstance().scanToPair();
        // Puts the screen in its searching state, clearing any leftover visibility or animation
        // first through hideAll.
        showBinding();

        LollypopEventBus.register(onEvent);
    }

    /**
     * 把扫描到的设备地址存储到用户信息缓存中
     *
     * @param physicalAddress 设备的物理地址
     */
    private void bleConnectSuc(String physicalAddress) {
        Logger.i("ble save device address ： " + physicalAddress + " to user and cache");
        DeviceManager.getInstance().saveAddress(physicalAddress);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; without it the anonymous listener keeps this
        // finished activity reachable from the bus, where a late event could still start
        // activities.
        LollypopEventBus.unregister(onEvent);
    }

    /**
     * Reacts only to BelvatixBLEEvent payloads; other events on the bus are ignored.
     */
    private final OnEvent onEvent = new OnEvent() {

        @Override
        public void onReceived(LollypopEvent event) {
            if (event.getEvent() instanceof BelvatixBLEEvent) {
                BelvatixBLEEvent belvatixBLEEvent = (BelvatixBLEEvent) event.getEvent();
                // Only the two scan outcomes act; every other BLE status is ignored, so the screen
                // keeps waiting.
                switch (belvatixBLEEvent.getBleStatus()) {
                    case SCAN_SUC:
                        // The address is taken from the event payload's toString and stored before
                        // the success animation starts.
                        bleConnectSuc(belvatixBLEEvent.getObject().toString());
                        showBindSucAnimation();
                        break;
                    case SCAN_FAIL:
                        // Failure leaves this screen entirely; the binding animation is never
                        // shown.
                        fail();
                        break;
                    default:
                        break;
                }
            }
        }

    };

    @Override
    protected void initView() {
        deviceBindLoading = (LoadingImageView) findViewById(R.id.deviceBindLoading);
        deviceBinding = (LoadingImageViewCover) findViewById(R.id.deviceBinding);
        deviceBindOk = (ImageView) findViewById(R.id.deviceBindOk);

        final Button bindDeviceOkBtn = (Button) findViewById(R.id.bindDeviceOkBtn);
        bindDeviceOkBtn.setVisibility(View.GONE);

        bindDeviceOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastDoubleClick filters rapid repeated taps, so bindSuccess, which starts the
                // guide and finishes, is not run twice from one burst.
                if (!CommonUtil.isFastDoubleClick()) {
                    bindSuccess();
                }
            }
        });

        bindDeviceSearchingContainer = (ViewGroup) findViewById(R.id.bindDeviceSearchingContainer);
        bindDeviceBindingContainer = (ViewGroup) findViewById(R.id.bindDeviceBindingContainer);
        bindDeviceOkContainer = (ViewGroup) findViewById(R.id.bindDeviceOkContainer);

        searchTxt = (TextView) findViewById(R.id.bindDeviceSearching);

        // One linear interpolator makes both move animations run at constant speed, overriding the
        // interpolator from the animation resources.
        LinearInterpolator lin = new LinearInterpolator();
        moveIn = AnimationUtils.loadAnimation(this, R.anim.device_bind_move_in);
        moveIn.setInterpolator(lin);
        moveOut = AnimationUtils.loadAnimation(this, R.anim.device_bind_move_out);
        moveOut.setInterpolator(lin);

        // The fade animations keep the interpolators defined in their resources.
        alphaIn = AnimationUtils.loadAnimation(this, R.anim.device_bind_alpha_in);
        alphaOut = AnimationUtils.loadAnimation(this, R.anim.device_bind_alpha_out);

    }

    private void showBinding() {
        // Resets every stage view first, so only the loader and searching text below end up
        // visible.
        hideAll();

        deviceBindLoading.setVisibility(View.VISIBLE);

        bindDeviceSearchingContainer.setVisibility(View.VISIBLE);

        deviceBindLoading.start();

        searchTxt.setText(getString(R.string.search_device));

    }

    private void showBindSucAnimation() {
        // Animates the searching views out without setting them GONE; they are stopped and hidden
        // later in showBindSuc.
        deviceBindLoading.startAnimation(moveOut);
        bindDeviceSearchingContainer.startAnimation(alphaOut);

        deviceBinding.setVisibility(View.VISIBLE);
        deviceBinding.startAnimation(moveIn);

        bindDeviceBindingContainer.setVisibility(View.VISIBLE);
        bindDeviceBindingContainer.startAnimation(alphaIn);

        // Four contiguous angle sections, -46 to 80, 80 to 128, 128 to 249 and 249 to 314, each
        // get their own value before the cover starts.
        deviceBinding.setDisAngle(deviceBinding.new Section(-46, 80), 4);
        deviceBinding.setDisAngle(deviceBinding.new Section(80, 128), 3);
        deviceBinding.setDisAngle(deviceBinding.new Section(128, 249), 3);
        deviceBinding.setDisAngle(deviceBinding.new Section(249, 314), 5);

        // Starts the cover at -46, the first section's start. Only a true result in the callback
        // advances to the bound stage, so a false result leaves the binding view on screen.
        deviceBinding.start(-46, 360, 6, 1, new Callback() {
            @Override
            public void doCallback(Boolean result, Object objAngle) {
                if (result) {
                    showBindSuc();
                }
            }
        });
    }

    private void showBindSuc() {
        // The search loader is stopped and hidden only here, after the binding stage finished,
        // because showBindSucAnimation merely animated it out.
        deviceBindLoading.end();
        deviceBindLoading.clearAnimation();
        deviceBindLoading.setVisibility(View.GONE);

        bindDeviceSearchingContainer.clearAnimation();
        bindDeviceSearchingContainer.setVisibility(View.GONE);

        deviceBinding.startAnimation(moveOut);
        bindDeviceBindingContainer.startAnimation(alphaOut);

        deviceBindOk.setVisibility(View.VISIBLE);
        deviceBindOk.startAnimation(moveIn);

        bindDeviceOkContainer.setVisibility(View.VISIBLE);
        bindDeviceOkContainer.startAnimation(alphaIn);

        // A no-argument Handler binds to the calling thread's looper; bindSuccess is posted to run
        // 2000 ms after the bound icon appears.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                bindSuccess();
            }
        }, 2000);
    }

    private void hideAll() {
        // Animations are cleared before the visibility changes so that no running animation keeps
        // drawing a view that is now GONE.
        deviceBindLoading.end();
        deviceBindLoading.clearAnimation();

        deviceBinding.clearAnimation();

        deviceBindOk.clearAnimation();

        bindDeviceBindingContainer.clearAnimation();
        bindDeviceOkContainer.clearAnimation();
        bindDeviceSearchingContainer.clearAnimation();

        deviceBindLoading.setVisibility(View.GONE);
        deviceBinding.setVisibility(View.GONE);
        deviceBindOk.setVisibility(View.GONE);
        bindDeviceBindingContainer.setVisibility(View.GONE);
        bindDeviceOkContainer.setVisibility(View.GONE);
        bindDeviceSearchingContainer.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Back only shows a waiting toast; super is not called, so the user cannot leave
        // mid-pairing.
        Toast.makeText(BindSearchDeviceActivity.this, R.string.waiting, Toast.LENGTH_SHORT).show();
    }

    private void fail() {
        Intent intent = new Intent(BindSearchDeviceActivity.this, BindNoDeviceActivity.class);
        startActivity(intent);
        // finish removes this screen, so Back from the no-device screen does not return to a stale
        // search.
        finish();
    }

    private void bindSuccess() {
        Intent intent = new Intent(BindSearchDeviceActivity.this, BindTeachActivity.class);
        startActivity(intent);
        // The statistics event is sent after the guide is launched and before this screen
        // finishes.
        BelvatixStatistics.onEvent("PairedSuccessful");
        finish();
    }
}
