/*
 * Handles incoming cloud push broadcasts. It parses the message in the "com.avos.avoscloud.Data"
 * extra, stores it through PushManager, marks it for the red-point badge, and then acts on it. A
 * CONTROL push with a logout action logs out the signed-in user. Any other push is shown only when
 * the user accepts new messages: it is parsed into a typed model, and the model's class picks the
 * target screen. Each goto method builds the intent for its screen and hands it to notify, which
 * posts a notification that follows the sound and vibration settings.
 */
package cn.belvatix.android.thermometer.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.microclass.ui.activity.MicroClassIntroActivity;
import cn.belvatix.android.thermometer.push.controller.BelvatixPush;
import cn.belvatix.android.thermometer.push.controller.PushManager;
import cn.belvatix.android.thermometer.push.controller.RedPointManager;
import cn.belvatix.android.thermometer.push.model.LocalPushCommonBody;
import cn.belvatix.android.thermometer.push.storage.PushContentModel;
import cn.belvatix.android.thermometer.ui.FeoWebViewActivity;
import cn.belvatix.android.thermometer.ui.Utils;
import cn.belvatix.android.thermometer.ui.setting.recommendation.MessageCenterActivity;
import cn.belvatix.android.thermometer.ui.setting.recommendation.RewardDetailActivity;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;
import cn.belvatix.be.model.Activity;
import cn.belvatix.be.model.Control;
import cn.belvatix.be.model.Knowledge;
import cn.belvatix.be.model.MessageCenterMessage;
import cn.belvatix.be.model.PushContents;
import cn.belvatix.be.model.Rebate;
import cn.belvatix.be.model.push.PushCommonCustom;

import com.avos.avoscloud.AVOSCloud;
import com.basic.util.CommonUtil;
import com.basic.util.GsonUtil;
import com.orhanobut.logger.Logger;

/**
 * 推送广播接收器
 */
public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String action = intent.getAction();
            Logger.d("\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026收到推送。。。" + action);
            String data = intent.getExtras().getString("com.avos.avoscloud.Data");
            Logger.i("com.avos.avoscloud.Data : " + data);

            // 把推送内容转化为对象
            PushContents pushData = GsonUtil.getGson().fromJson(data, PushContents.class);

            //保存推送内容到数据库
            PushContentModel pushContentModel = PushManager.getInstance().savePushData(data, pushData);

            // Storing and badging happen before any setting is checked, so a push is kept even
            // when no notification follows.
            RedPointManager.getInstance().addType(context, pushContentModel);

            // 如果是强制下线
            if (PushContents.Type.CONTROL.getValue().equals(pushData.getType())) {
                // 解析推送内容
                Control control = GsonUtil.getGson().fromJson(pushData.getBody().getContent().toString(), Control.class);
                // 如果动作是logout，并且用户登录了
                if ("logout".equals(control.getAction()) && UserBusinessManager.getInstance().getUserModel() != null) {
                    Toast.makeText(context, R.string.force_logout_message, Toast.LENGTH_SHORT).show();
                    Utils.forceLogout(context);
                }
            } else {
                // With new messages turned off, nothing is shown, but the row saved above stays.
                if (!BelvatixPush.getAcceptNewMessageOn(context)) {
                    return;
                }

                // 解析详细推送内容
                Object detailContent = PushManager.getInstance().getPushDataContent(pushContentModel);
                // The class of the parsed content picks the screen. Null, or any class not listed,
                // matches no branch and shows nothing.
                if (detailContent instanceof Knowledge) {
                    Knowledge knowledge = (Knowledge) detailContent;
                    String alert = knowledge.getSummary();
                    String title = knowledge.getTitle();
                    String url = knowledge.getContentUrl();
                    // Knowledge pages open with sharing enabled; activity pages open without it.
                    gotoWebView(context, title, alert, url, true);
                } else if (detailContent instanceof Activity) {
                    Activity activity = (Activity) detailContent;
                    String alert = activity.getSummary();
                    String title = activity.getTitle();
                    String url = activity.getContentUrl();
                    gotoWebView(context, title, alert, url, false);
                } else if (detailContent instanceof Rebate) {
                    Rebate rebate = (Rebate) detailContent;
                    gotoRebateView(context, rebate);
                } else if (detailContent instanceof LocalPushCommonBody) {
                    LocalPushCommonBody pushBody = (LocalPushCommonBody) detailContent;
                    // Only MICRO_CLASS bodies lead to a screen; any other content type is ignored.
                    switch (pushBody.getContentType()) {
                        case MICRO_CLASS:
                            gotoMicroClassView(context, pushBody);
                            break;
                    }
                } else if (detailContent instanceof MessageCenterMessage) {
                    MessageCenterMessage message = (MessageCenterMessage)
                            detailContent;
                    goToMessageCenterView(context, message);
                }
            }
        } catch (Exception e) {
            // Any failure, such as bad JSON or a missing extras bundle, is caught here and only
            // prints a stack trace.
            e.printStackTrace();
        }
    }


    /**
     * 消息中心页面
     */
    private void goToMessageCenterView(Context context, MessageCenterMessage
            message) {
        Intent intent = new Intent(context, MessageCenterActivity.class);
        // The app name becomes the notification title and the message title becomes its text.
        notify(context, context.getString(R.string.app_name), message.getTitle(),
                intent);
    }

    /**
     * 微课提醒详情页面
     */
    private void gotoMicroClassView(Context context, LocalPushCommonBody pushBody) {

        // The id and URL that the micro-class intro screen needs come from the body's custom part,
        // parsed as PushCommonCustom.
        PushCommonCustom custom = GsonUtil.getGson().fromJson
                (pushBody.getCustom().toString(), PushCommonCustom.class);
        Intent intent = new Intent(context, MicroClassIntroActivity.class);
        intent.putExtra("MICRO_CLASS_INFO_ID", custom.getId());
        intent.putExtra("MICRO_CLASS_INFO_URL", custom.getUrl());
        notify(context, context.getString(R.string.app_name), pushBody.getTitle(),
                intent);
    }

    /**
     * 打开收益详情页面
     */
    private void gotoRebateView(Context context, Rebate rebate) {
        // This intent, like the PendingIntent and builder in notify, is built on
        // AVOSCloud.applicationContext rather than the receiver's context.
        Intent intent = new Intent(AVOSCloud.applicationContext, RewardDetailActivity.class);
        // The rebate summary is passed to RewardDetailActivity as a JSON string under
        // MESSAGE_DETAIL_TAG.
        String summaryJson = GsonUtil.getGson().toJson(rebate.getSummary());
        intent.putExtra("MESSAGE_DETAIL_TAG", summaryJson);
        notify(context, context.getString(R.string.app_name), rebate.getTitle(), intent);
    }

    /**
     * 打开公共web页面
     */
    private void gotoWebView(Context context, String title, String alert, String url, boolean
            shareFlag) {
        Intent resultIntent = new Intent(AVOSCloud.applicationContext, FeoWebViewActivity.class);
        resultIntent.putExtra("WEBVIEW_URL", url);
        resultIntent.putExtra("WEBVIEW_TITLE", title);
        resultIntent.putExtra("WEBVIEW_SUMMARY", alert);
        resultIntent.putExtra("WEBVIEW_SHARE", shareFlag);
        // The web page's title and summary also serve as the notification's title and text.
        notify(context, title, alert, resultIntent);
    }

    /**
     * 通知消息栏
     */
    private void notify(Context context, String title, String alert, Intent resultIntent) {
        // Each notification uses its own request code with FLAG_UPDATE_CURRENT, so a newer push
        // keeps the extras of older ones that target the same activity, and tapping an earlier
        // notification opens its own content.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(AVOSCloud.applicationContext, (int) System.currentTimeMillis(), resultIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // API 21 (Lollipop) and above use the dedicated push icon; older versions fall back to the
        // launcher icon.
        boolean verTwentyOne = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        int icon = verTwentyOne ? R.drawable.push : R.drawable.ic_launcher;
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(AVOSCloud.applicationContext).
                        setSmallIcon(icon).
                        setContentTitle(title).setContentText(alert).setTicker
                        (alert);

        mBuilder.setContentIntent(resultPendingIntent);
        // The notification is dismissed once it is tapped.
        mBuilder.setAutoCancel(true);

        if (BelvatixPush.getSoundOn(context)) {
            Logger.d("是否打开声音 : " + BelvatixPush.getSoundOn(context));
            // Uses the device's current default notification sound rather than a fixed sound
            // resource.
            mBuilder.setSound(RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION));
        }

        if (BelvatixPush.getVibrationOn(context)) {
            Logger.d("是否打开震动 : " + BelvatixPush.getVibrationOn(context));
            // DEFAULT_VIBRATE takes only the system default vibration; the sound set above stays
            // as chosen.
            mBuilder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
        }

        // Notifications posted under different ids appear side by side, while a repeated id
        // replaces the earlier notification.
        int mNotificationId = CommonUtil.randomInt(5);
        NotificationManager mNotifyMgr =
                (NotificationManager) AVOSCloud.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotifyMgr.notify(mNotificationId, mBuilder.build());
    }
}
