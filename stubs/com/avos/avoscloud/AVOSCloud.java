// Stand-in for LeanCloud's AVOSCloud: keeps the application context; nothing leaves the device.
package com.avos.avoscloud;

import android.content.Context;

public final class AVOSCloud {
    public static Context applicationContext;

    private AVOSCloud() {
    }

    public static void initialize(Context context, String appId, String appKey) {
        // appId and appKey are ignored, while LeanCloud needs them to reach the app.
        applicationContext = context.getApplicationContext();
    }
}
