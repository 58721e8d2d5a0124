/*
 * Syncs with the server by passing context and callback straight to the inherited
 * syncTemperatureAndBodyStatus, adding no behavior of its own.
 */
package cn.belvatix.android.thermometer;

import android.content.Context;

import cn.belvatix.android.thermometer.view.register.BaseSyncData;

import com.basic.util.Callback;

class FemometerSyncData extends BaseSyncData {
    @Override
    public void syncDataWithServer(Context context, Callback callback) {
        syncTemperatureAndBodyStatus(context, callback);
    }
}
