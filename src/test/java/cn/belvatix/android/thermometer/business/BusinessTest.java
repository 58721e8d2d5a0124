package cn.belvatix.android.thermometer.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;

import cn.belvatix.android.thermometer.ReplyServer;
import cn.belvatix.android.thermometer.business.upgrade.GrayUpgradeStrategy;
import cn.belvatix.be.model.AppPackageInfo;
import cn.belvatix.be.model.DeviceType;

import com.basic.thread.LollypopThreadPool;
import com.basic.util.Constants;
import com.orhanobut.logger.Logger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The daily update check, the gray-release strategy and the log file. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BusinessTest {

    @Test
    public void theUpdateCheckRunsOnceADay() throws Exception {
        ReplyServer server = new ReplyServer();
        server.reply(200, "{\"buildNo\":99999,\"version\":\"9.9.9\"}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final BlockingQueue<AppPackageInfo> offered = new LinkedBlockingQueue<>();
        BelvatixUpgrade.Callback callback = new BelvatixUpgrade.Callback() {
            @Override
            public void doCallback(Boolean noUpdate, AppPackageInfo appPackageInfo) {
                offered.add(appPackageInfo);
            }
        };
        try {
            BelvatixUpgrade.upgrade(activity, AppPackageInfo.PlatformType.ANDROID_EASYATHOME,
                    DeviceType.BASAL_THERMOMETER, false, callback);
            assertTrue(server.take().startsWith("GET /app_package/3 "));
            assertEquals(99999, offered.poll(10, TimeUnit.SECONDS).getBuildNo());
            // The day of the check is stored right after the answer is handed on.
            SharedPreferences prefs = activity.getSharedPreferences("LAST_UPDATE_REMIND_TIME", 0);
            for (int i = 0; i < 100 && !prefs.contains("LAST_UPDATE_REMIND_TIME"); i++) {
                Thread.sleep(50);
            }

            BelvatixUpgrade.upgrade(activity, AppPackageInfo.PlatformType.ANDROID_EASYATHOME,
                    DeviceType.BASAL_THERMOMETER, false, callback);
            assertNull(server.poll());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aFirmwareSetOffersTheUpgradeOnlyToItsUsers() {
        Application context = RuntimeEnvironment.getApplication();
        BelvatixUpgrade.configGrayStrategy(context, 7,
                "[{\"type\":\"firmware\",\"policy\":\"set\",\"set\":[7,8],\"blacklist\":[8]}]");
        try {
            assertTrue(BelvatixUpgrade.needUpgrade(7, GrayUpgradeStrategy.Type.firmware));
            assertFalse(BelvatixUpgrade.needUpgrade(8, GrayUpgradeStrategy.Type.firmware));
            assertFalse(BelvatixUpgrade.needUpgrade(9, GrayUpgradeStrategy.Type.firmware));
            assertFalse(BelvatixUpgrade.needUpgrade(7, GrayUpgradeStrategy.Type.server));
        } finally {
            BelvatixUpgrade.configGrayStrategy(context, 7, "null");
        }
    }

    @Test
    public void logLinesAreWrittenToTheLogFolder() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        BelvatixLog.initialize(context, "TEST", false);
        Logger.i("pending temperature 3652");
        final CountDownLatch written = new CountDownLatch(1);
        LollypopThreadPool.getInstance().get("SAVE_LOG").post(new Runnable() {
            @Override
            public void run() {
                written.countDown();
            }
        });
        assertTrue(written.await(10, TimeUnit.SECONDS));

        File[] logs = new File(Constants.getLogPath(context)).listFiles();
        assertEquals(1, logs.length);
        assertTrue(new String(Files.readAllBytes(logs[0].toPath()), "UTF-8").contains("pending temperature 3652"));
    }
}
