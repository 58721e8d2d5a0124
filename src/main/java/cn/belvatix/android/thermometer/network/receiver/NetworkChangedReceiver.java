/*
 * Broadcast receiver that, when connectivity changes, reads the current Wi-Fi and mobile states
 * from ConnectivityManager and logs them. It changes no other state. The two fields keep the last
 * state seen by this receiver instance, so if a network type returns no info, its earlier value
 * (or null) is logged.
 */
package cn.belvatix.android.thermometer.network.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.orhanobut.logger.Logger;

public class NetworkChangedReceiver extends BroadcastReceiver {

    public static final String ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

    private NetworkInfo.State wifiState = null;
    private NetworkInfo.State mobileState = null;

    @Override
    public void onReceive(Context context, Intent intent) {

        // Intents with any other action are ignored.
        if (ACTION.equals(intent.getAction())) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            // The null checks stop a NullPointerException when the service is missing or the
            // device has no network of that type.
            if(cm != null && cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null){
                wifiState = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
            }

            if(cm != null && cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null){
                mobileState = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
            }

            Logger.i("change network wifiState : " + wifiState + ", mobileState : " + mobileState);
        }
    }
}
