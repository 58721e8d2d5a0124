/*
 * Posts a tappable notification on a single "notify" channel named after the app, with optional
 * sound and vibration.
 */
package com.basic.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

public class NotifyUtil {
    private static final String CHANNEL_ID = "notify";

    /**
     * 显示通知栏消息; tapping it opens intent. Each notification gets its own id.
     */
    public static void show(Context context, int smallIconResId, int largeIconResId, String ticker,
                            boolean sound, boolean vibrate, String title, String content, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            // Android 8 and later require a channel; recreating one that already exists does no
            // harm, so this runs on every call.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getApplicationInfo().loadLabel(context.getPackageManager()),
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The truncated millisecond clock serves as both the notification id and the PendingIntent
        // request code, so each call gets a distinct PendingIntent and FLAG_UPDATE_CURRENT cannot
        // overwrite another notification's extras. Two calls in the same millisecond share an id,
        // and the second replaces the first.
        int id = (int) System.currentTimeMillis();
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // These sound and vibration defaults apply before Android 8; from then on the channel's
        // settings decide.
        int defaults = (sound ? NotificationCompat.DEFAULT_SOUND : 0)
                | (vibrate ? NotificationCompat.DEFAULT_VIBRATE : 0);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(smallIconResId)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIconResId))
                .setTicker(ticker)
                .setContentTitle(title)
                .setContentText(content)
                .setDefaults(defaults)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        manager.notify(id, builder.build());
    }
}
