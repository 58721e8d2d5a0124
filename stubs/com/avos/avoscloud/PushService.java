// Stand-in for LeanCloud's PushService: no push arrives from outside, so there is nothing to route.
package com.avos.avoscloud;

import android.app.Activity;
import android.content.Context;

public final class PushService {
    private PushService() {
    }

    /**
     * This is empty, while LeanCloud records the activity that a tapped push opens.
     */
    public static void setDefaultPushCallback(Context context, Class<? extends Activity> activity) {
    }
}
