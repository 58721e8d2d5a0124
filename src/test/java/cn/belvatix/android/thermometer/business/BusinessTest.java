/*
 * Two independent checks: the gray-release strategy decides per user whether a firmware upgrade is
 * offered, and BelvatixLog writes logged lines into a file in the log folder.
 */
package cn.belvatix.android.thermometer.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import cn.belvatix.android.thermometer.business.upgrade.GrayUpgradeStrategy;

import com.basic.thread.LollypopThreadPool;
import com.basic.util.Constants;
import com.orhanobut.logger.Logger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The gray-release strategy and the log file. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BusinessTest {

    @Test
    public void aFirmwareSetOffersTheUpgradeOnlyToItsUsers() {
        Application context = RuntimeEnvironment.getApplication();
        // For user 7: firmware is offered to the set [7, 8], with 8 blacklisted.
        BelvatixUpgrade.configGrayStrategy(context, 7,
                "[{\"type\":\"firmware\",\"policy\":\"set\",\"set\":[7,8],\"blacklist\":[8]}]");
        try {
            // 7 is in the set and not blacklisted, so true; 8 is blacklisted despite being in the
            // set; 9 isn't in the set; server has no entry at all.
            assertTrue(BelvatixUpgrade.needUpgrade(7, GrayUpgradeStrategy.Type.firmware));
            assertFalse(BelvatixUpgrade.needUpgrade(8, GrayUpgradeStrategy.Type.firmware));
            assertFalse(BelvatixUpgrade.needUpgrade(9, GrayUpgradeStrategy.Type.firmware));
            assertFalse(BelvatixUpgrade.needUpgrade(7, GrayUpgradeStrategy.Type.server));
        } finally {
            // In finally, so the strategy is reset even when an assertion fails and can't leak
            // into other tests.
            BelvatixUpgrade.configGrayStrategy(context, 7, "null");
        }
    }

    @Test
    public void logLinesAreWrittenToTheLogFolder() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        BelvatixLog.initialize(context, "TEST", false);
        Logger.i("pending temperature 3652");
        final CountDownLatch written = new CountDownLatch(1);
        // The no-op runs after whatever was queued on SAVE_LOG before it, so once the latch opens,
        // a log write queued there by Logger.i has been done.
        LollypopThreadPool.getInstance().get("SAVE_LOG").post(new Runnable() {
            @Override
            public void run() {
                written.countDown();
            }
        });
        assertTrue(written.await(10, TimeUnit.SECONDS));

        File[] logs = new File(Constants.getLogPath(context)).listFiles();
        // Exactly one file must exist in the log folder.
        assertEquals(1, logs.length);
        assertTrue(new String(Files.readAllBytes(logs[0].toPath()), "UTF-8").contains("pending temperature 3652"));
    }
}
