/*
 * Test of UploadLogManager: a line logged through Logger must reach a file under the log path, be
 * uploaded and then be gone. The logged helper waits for the SAVE_LOG handler to catch up and then
 * searches every file in the log directory for the text.
 */
package cn.belvatix.android.thermometer.view.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.belvatix.android.thermometer.AppTest;

import com.basic.thread.LollypopHandler;
import com.basic.thread.LollypopThreadPool;
import com.basic.util.Constants;
import com.orhanobut.logger.Logger;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The debug log the measurement screen sends when the thermometer is lost on Wi-Fi. */
public class UploadLogManagerTest extends AppTest {

    /** Whether a log file holds the text, once the lines logged so far are written. */
    private boolean logged(String text) throws Exception {
        CountDownLatch written = new CountDownLatch(1);
        // The latch trips only when the SAVE_LOG handler reaches this task, after the log writes
        // posted to it earlier; up to ten seconds are allowed.
        LollypopThreadPool.getInstance().get("SAVE_LOG").post(written::countDown);
        assertTrue(written.await(10, TimeUnit.SECONDS));
        for (File log : new File(Constants.getLogPath(app)).listFiles()) {
            // Each whole file is read as UTF-8, and a match in any file counts.
            if (new String(Files.readAllBytes(log.toPath()), "UTF-8").contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theNewestLogIsUploadedAndThenRemoved() throws Exception {
        signIn();
        Logger.i("thermometer lost at 07:02");
        assertTrue(logged("thermometer lost at 07:02"));
        final List<Integer> results = new ArrayList<>();
        // The manager reports through message codes on the handler; every code is collected and
        // the test waits for SUC.
        UploadLogManager.getInstance().uploadLog(app, new LollypopHandler(message -> results.add(message.what)));
        await(() -> results.contains(UploadLogManager.SUC));
        // The text is found nowhere afterwards, so the uploaded file was removed.
        assertFalse(logged("thermometer lost at 07:02"));
    }
}
