/*
 * Groups app-wide user actions as static methods: logout clears the user's installation and phone
 * ids and the password lock, restarts at IndexActivity and broadcasts sign-out; afterSignIn starts
 * fetching tips, tasks and period info for the signed-in user's own member;
 * saveOvulationTestResult stamps a test result, stores it under today's ovulation test body
 * status, uploads body status and posts refresh events.
 */
package cn.belvatix.android.thermometer.command;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.belvatix.android.passwordlock.PasswordManager;
import cn.belvatix.android.thermometer.bodystatus.RefreshCode;
import cn.belvatix.android.thermometer.bodystatus.controller.BodyStatusManager;
import cn.belvatix.android.thermometer.bodystatus.storage.BodyStatusModel;
import cn.belvatix.android.thermometer.ui.IndexActivity;
import cn.belvatix.android.thermometer.user.UserEvent;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;
import cn.belvatix.android.thermometer.user.storage.UserModel;
import cn.belvatix.be.model.Task;
import cn.belvatix.be.model.Tip;
import cn.belvatix.be.model.bodystatus.BodyStatus;
import cn.belvatix.be.model.bodystatus.OvulationTestResult;

import com.basic.event.LollypopEvent;
import com.basic.event.LollypopEventBus;
import com.basic.util.GsonUtil;
import com.basic.util.TimeUtil;
import com.orhanobut.logger.Logger;

import java.util.Date;

public class AppCommand {
    /**
     * When set, afterSignIn uses this context instead of its argument.
     */
    public static Context context;
    public static void logout(Context context) {
        UserModel mUserModel = new UserModel();
        // A single space rather than an empty string is sent for both ids; only these two fields
        // are set on the model passed to updateUserInfo.
        mUserModel.setLcInstallationId(" ");
        mUserModel.setPhoneId(" ");
        UserBusinessManager.getInstance().updateUserInfo(context, mUserModel, null);
        PasswordManager.getInstance().clearPassword(context);
        // back to index page
        Intent intent = new Intent(context, IndexActivity.class);
        // FLAG_ACTIVITY_CLEAR_TASK only takes effect together with FLAG_ACTIVITY_NEW_TASK, which
        // also lets a non-activity context start the activity; together they drop the existing
        // back stack before IndexActivity starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        LollypopEventBus.post(new LollypopEvent(UserEvent.SIGN_OUT));
    }

    public static void afterSignIn(Context context) {
        if (AppCommand.context != null) {
            context = AppCommand.context;
        }
        // The three requests are started one after another without waiting for each other; each
        // reads the self member id and type from the current user model.
        getHealthTips(context);
        getCommonTasks(context);
        BodyStatusManager.getInstance().getAllPeriodInfo(context, UserBusinessManager.getInstance().getUserModel().getSelfMemberId(), UserBusinessManager.getInstance().getUserModel().getType(), true, null);
    }

    private static void getCommonTasks(Context context) {
        BodyStatusManager.getInstance().getTasks(context, UserBusinessManager.getInstance().getUserModel().getSelfMemberId(),
                UserBusinessManager.getInstance().getUserModel().getType(), Task.TaskType.COMMON_TASK);
    }

    private static void getHealthTips(Context context) {
        BodyStatusManager.getInstance().getTips(context, UserBusinessManager.getInstance().getUserModel().getSelfMemberId(), UserBusinessManager.getInstance().getUserModel().getType(), Tip.TipType.COMMON_TIP);
    }

    /**
     * A null result is replaced by a new one; image urls are overwritten only when non-empty, so a
     * passed-in result otherwise keeps its existing urls.
     */
    public static void saveOvulationTestResult(Context context, OvulationTestResult ovulationTestResult, int resultValue, int lh, String resultImgUrl, String originalImageUrl) {
        if (ovulationTestResult == null) {
            ovulationTestResult = new OvulationTestResult();
        }

        if (!TextUtils.isEmpty(resultImgUrl)) {
            ovulationTestResult.setImgUrl(resultImgUrl);
            Logger.d("OvulationTestResult image url: " + ovulationTestResult.getImgUrl());
        }

        if (!TextUtils.isEmpty(originalImageUrl)) {
            ovulationTestResult.setOriginalImgUrl(originalImageUrl);
            Logger.d("OvulationTestResult original image url: " + ovulationTestResult.getOriginalImgUrl());
        }

        ovulationTestResult.setResultType(resultValue);
        ovulationTestResult.setLh(lh);
        // Timestamp and timezone reflect the moment of saving, not of the test.
        ovulationTestResult.setTimestamp(TimeUtil.getTimestamp(System.currentTimeMillis()));
        ovulationTestResult.setTimezone(TimeUtil.getDefaultTimeZoneValue());
        // If today has no ovulation test body status yet, one is created holding the result
        // serialized as JSON; otherwise the result is added to the existing record.
        BodyStatusModel bodyStatusModel = BodyStatusManager.getInstance().getBodyStatus(UserBusinessManager.getInstance().getUserModel().getSelfMemberId(), new Date(), BodyStatus.StatusType.OVULATION_TEST);
        if (bodyStatusModel == null) {
            BodyStatusManager.getInstance().updateBodyStatus(UserBusinessManager.getInstance().getUserModel().getSelfMemberId(), new Date(),
                    BodyStatus.StatusType.OVULATION_TEST, GsonUtil.getGson().toJson(ovulationTestResult), true);
        } else {
            BodyStatusManager.getInstance().addTestResult(bodyStatusModel, ovulationTestResult);
        }
        BodyStatusManager.getInstance().uploadBodyStatus(context);

        // Six refresh events follow the local write and upload call, one per affected view code.
        LollypopEventBus.post(new LollypopEvent(RefreshCode.OVULATION_TEST_SUMMARY));
        LollypopEventBus.post(new LollypopEvent(RefreshCode.BODY_STATUS_TEST_SUMMARY));
        LollypopEventBus.post(new LollypopEvent(RefreshCode.REPORT_VIEW));
        LollypopEventBus.post(new LollypopEvent(RefreshCode.TASKS));
        LollypopEventBus.post(new LollypopEvent(RefreshCode.RECORD));
        LollypopEventBus.post(new LollypopEvent(RefreshCode.OVULATION_TEST));
    }
}
