/*
 * Decides whether the app should use gray-release servers and checks the server for a newer app
 * package. configGrayStrategy parses a JSON list of gray strategies into shared static state that
 * needUpgrade then consults, and switches the REST host to match. upgrade asks the server for the
 * latest package at most once per calendar day unless forced, compares its build number with the
 * installed version code, reports the result through Callback, and records the day in shared
 * preferences.
 */
package cn.belvatix.android.thermometer.business;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.belvatix.android.thermometer.business.network.BusinessServerImpl;
import cn.belvatix.android.thermometer.business.network.IBusinessRestServer;
import cn.belvatix.android.thermometer.business.upgrade.GrayUpgradeStrategy;
import cn.belvatix.android.thermometer.business.upgrade.GrayUpgradeStrategyDao;
import cn.belvatix.android.thermometer.network.RestServerAPI;
import cn.belvatix.android.thermometer.network.basic.ICallback;
import cn.belvatix.android.thermometer.network.basic.BelvatixNetwork;
import cn.belvatix.android.thermometer.network.basic.Response;
import cn.belvatix.be.model.AppPackageInfo;
import cn.belvatix.be.model.DeviceType;

import com.basic.util.CommonUtil;
import com.basic.util.GsonUtil;
import com.basic.util.TimeUtil;
import com.google.common.reflect.TypeToken;

import java.util.Calendar;
import java.util.List;

public class BelvatixUpgrade {

    /**
     * noUpdate is false together with the package info when a newer build exists, and true with
     * null otherwise.
     */
    public interface Callback {
        void doCallback(Boolean noUpdate, AppPackageInfo appPackageInfo);
    }

    private static final String LAST_UPDATE_REMIND_TIME = "LAST_UPDATE_REMIND_TIME";
    private static IBusinessRestServer businessRestServer = new BusinessServerImpl();
    /**
     * Null until configGrayStrategy parses a strategy list; read by every needUpgrade call.
     */
    private static List<GrayUpgradeStrategy> grayUpgradeStrateyList;

    /**
     * Any exception, malformed JSON included, is caught and printed; if parsing fails the previous
     * list stays and the host is left unchanged.
     */
    public static void configGrayStrategy(Context context, int userId, String upgradeConfigJson) {
        try {
            grayUpgradeStrateyList = GsonUtil.getGson().fromJson(upgradeConfigJson, new TypeToken<List<GrayUpgradeStrategy>>() {
            }.getType());
            // ApiServer切灰度
            if (needUpgrade(userId, GrayUpgradeStrategy.Type.server)) {
                if (BelvatixNetwork.getInstance().isDebugType(context)) {
                    RestServerAPI.enterDebugGrayHost();
                } else {
                    RestServerAPI.enterGrayScale();
                }
            } else {
                BelvatixNetwork.getInstance().setHost(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean needUpgrade(int userId, GrayUpgradeStrategy.Type upgradeStategyType) {
        return GrayUpgradeStrategyDao.needUpgrade(userId, upgradeStategyType, grayUpgradeStrateyList);
    }

    public static void upgrade(final Activity context, AppPackageInfo.PlatformType platformType, DeviceType deviceType, boolean bForcePrompt, Callback cb) {
        if (bForcePrompt) {
            forceUpdate(context, platformType, deviceType, cb);
        } else {
            // 最后提醒更新的日期不是今天时才去检查升级，否则什么都不做
            int lastRemindTime = getLastUpdateRemindTime(context);

            Calendar c = Calendar.getInstance();
            // Start of the current day as a timestamp, so any two calls on the same day produce
            // the same value.
            int currentDate = TimeUtil.getTimestamp(TimeUtil.getDateBeginTimeInMillis(c.getTimeInMillis()));

            if (currentDate != lastRemindTime) {
                forceUpdate(context, platformType, deviceType, cb);
            }
        }
    }

    private static void forceUpdate(final Activity context, AppPackageInfo.PlatformType platformType, DeviceType deviceType, final Callback cb) {
        int packageType = AppPackageInfo.PackageType.RELEASE.getValue();
        // Debug builds ask for the debug package type instead of release.
        if (BelvatixNetwork.getInstance().isDebugType(context)) {
            packageType = AppPackageInfo.PackageType.DEBUG.getValue();
        }
        businessRestServer.getAppPackageInfo(context, platformType.getValue(), packageType, CommonUtil.getLanguage(context), deviceType.getValue(), new ICallback<AppPackageInfo>() {
            @Override
            public void onResponse(AppPackageInfo body, Response response) {
                // Failed responses, and responses arriving after the activity is destroyed, are
                // dropped: the callback is not invoked and the remind date is not saved, so the
                // next call checks again.
                if (response.isSuccessful() && !context.isDestroyed()) {
                    getPackageInfoDetail(context, body, cb);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // do nothing
            }
        });
    }

    private static void getPackageInfoDetail(final Context context, final AppPackageInfo appPackageInfo, Callback cb) {
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            int versionCode = info.versionCode;
            // Example: installed versionCode 41 against server buildNo 42 reports an update; 42
            // against 42 reports none.
            if (versionCode < appPackageInfo.getBuildNo()) {
                cb.doCallback(false, appPackageInfo);
            } else {
                cb.doCallback(true, null);
            }

            Calendar c = Calendar.getInstance();
            int currentDate = TimeUtil.getTimestamp(TimeUtil.getDateBeginTimeInMillis(c.getTimeInMillis()));

            // The date is recorded whether or not an update was found, which suppresses further
            // non-forced checks for the rest of that day.
            setLastUpdateRemindTime(context, currentDate);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }


    private static void setLastUpdateRemindTime(Context context, int remindTime) {
        // The preferences file and the key inside it share one name.
        SharedPreferences sharedPreferences = context.getSharedPreferences(LAST_UPDATE_REMIND_TIME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(LAST_UPDATE_REMIND_TIME, remindTime);
        editor.apply();
    }

    private static int getLastUpdateRemindTime(Context context) {
        SharedPreferences settings = context.getSharedPreferences(LAST_UPDATE_REMIND_TIME, Context.MODE_PRIVATE);
        return settings.getInt(LAST_UPDATE_REMIND_TIME, 0);
    }
}
