/*
 * Gets one location fix from the AMap SDK and passes the result to a single callback, with a
 * five-second limit. startLocation saves the callback, sets up a new client for a single
 * high-accuracy fix that includes an address, starts it, and posts a timeout. Whichever comes
 * first wins: the location listener cancels the timeout, or the timeout reports failure and shuts
 * the client down. The callback and client are shared fields, so a second start replaces those of
 * the first.
 */
package cn.belvatix.android.thermometer.device.controller;

import android.content.Context;
import android.os.Handler;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.basic.util.Callback;
import com.orhanobut.logger.Logger;

public class LocationGaode implements ILocation, AMapLocationListener {
    //声明AMapLocationClient类对象
    public AMapLocationClient locationClient = null;
    //声明AMapLocationClientOption对象
    public AMapLocationClientOption locationOption;
    private Callback callback;
    private Handler handler = new Handler();
    /**
     * Runs on the Handler's thread if no location arrives within 5000 ms. It reports false with an
     * empty string, then stops and destroys the client.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            Logger.i("LocationGaode 定位超时");
            callback.doCallback(false, "");
            stopLocation();
            destroyLocation();
        }
    };

    @Override
    public void startLocation(Context context, Callback callbackGaode) {
        // Saved for later because the result comes back asynchronously through onLocationChanged
        // or the timeout runnable.
        this.callback = callbackGaode;

        //初始化client
        locationClient = new AMapLocationClient(context.getApplicationContext());
        // 设置定位回调监听
        locationClient.setLocationListener(this);
        //初始化AMapLocationClientOption对象
        locationOption = new AMapLocationClientOption();

        // 设置定位模式为Hight_Accuracy高精度模式。
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //返回地址信息
        locationOption.setNeedAddress(true);
        //设置是否单次定位
        locationOption.setOnceLocation(true);
        //设置是否开启wifi扫描，
        // 如果设置为false时同时会停止主动刷新
        // 如果设置为true，
        // 则当前wifi模块任务正常的时候依旧为主动发起，失败会降级为被动发起
        locationOption.setWifiActiveScan(true);
        //设置是否允许模拟位置,默认为false，不允许模拟位置
        //boolean | 是否允许模拟位置
        locationOption.setMockEnable(false);
        // long | 设置定位间隔,单位毫秒,默认为2000ms
        locationOption.setInterval(2000);
        //给定位客户端对象设置定位参数
        locationClient.setLocationOption(locationOption);

        //启动定位
        locationClient.startLocation();
        // The timeout is posted after the client starts, so it covers the whole time spent waiting
        // for the fix.
        handler.postDelayed(runnable, 5000);
    }

    @Override
    public void stopLocation() {
        locationClient.stopLocation();
    }

    @Override
    public void destroyLocation() {
        locationClient.onDestroy();
    }


    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Removing the timeout first ensures the callback gets only one result per start.
        handler.removeCallbacks(runnable);
        if (amapLocation == null) {
            callback.doCallback(false, "");
        } else {
            // An error code of 0 means success and passes the AMapLocation itself. Any other code
            // passes the SDK's error text with false.
            if (amapLocation.getErrorCode() == 0) {
                //可在其中解析amapLocation获取相应内容。
                amapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
                amapLocation.getLatitude();//获取纬度
                amapLocation.getLongitude();//获取经度
                amapLocation.getAccuracy();//获取精度信息

                callback.doCallback(true, amapLocation);
            } else {
                callback.doCallback(false, amapLocation.getErrorInfo());
            }
        }
    }
}
