/*
 * Stores a pending body status for member 9 before each test, with a ReplyServer as the backend.
 * setUp builds the server first so HOST is redirected, and initializes the UI thread and storage
 * before the status is recorded. One test checks that a 500 reply doesn't stop later uploads,
 * which must go on to a 200 and the success event. The other stops the server and expects the sync
 * callback to report false.
 */
package cn.belvatix.android.thermometer.bodystatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import cn.belvatix.android.thermometer.ReplyServer;
import cn.belvatix.android.thermometer.bodystatus.controller.BodyStatusManager;
import cn.belvatix.android.thermometer.model.BelvatixStorage;
import cn.belvatix.be.model.bodystatus.BodyStatus;

import com.basic.event.LollypopEvent;
import com.basic.event.LollypopEventBus;
import com.basic.event.OnEventPosting;
import com.basic.thread.LollypopUIThread;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Date;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** A recorded body status (member 9) that the backend refused is uploaded again by BodyStatusManager. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BodyStatusUploadTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private final BodyStatusManager manager = BodyStatusManager.getInstance();
    /**
     * Released by the UPLOAD_BODY_STATUS_SUC event; the test's await times out if it never comes.
     */
    private final CountDownLatch uploaded = new CountDownLatch(1);
    private final OnEventPosting listener = new OnEventPosting() {
        @Override
        public void onReceived(LollypopEvent event) {
            if (event.getEvent() == RefreshCode.UPLOAD_BODY_STATUS_SUC) {
                uploaded.countDown();
            }
        }
    };
    private ReplyServer server;

    @Before
    public void setUp() throws Exception {
        server = new ReplyServer();
        LollypopUIThread.init();
        BelvatixStorage.initialize(context);
        LollypopEventBus.register(listener);
        manager.updateBodyStatus(9, new Date(), BodyStatus.StatusType.WEIGHT, "{\"weight\":60}", true);
    }

    @After
    public void tearDown() {
        LollypopEventBus.unregister(listener);
        server.stop();
    }

    @Test
    public void uploadingGoesOnAfterARefusedReply() throws Exception {
        server.reply(500, "{}");
        manager.uploadBodyStatus(context);
        // take waits for the refused request, so the 200 reply is set only after the 500 was
        // served.
        server.take();

        server.reply(200, "{}");
        String retry = null;
        // An upload call may send nothing, so it is repeated up to 10 times, each waiting up to 1
        // s, stopping at the first request seen.
        for (int i = 0; i < 10 && retry == null; i++) {
            manager.uploadBodyStatus(context);
            retry = server.poll();
        }
        assertNotNull("no upload after the refused reply", retry);
        assertTrue(uploaded.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void aSyncThatCannotReachTheServerAnswersFalse() throws Exception {
        // With the server stopped, HOST points at a closed port, so the sync can't get through.
        server.stop();
        final BlockingQueue<Boolean> results = new LinkedBlockingQueue<>();
        manager.syncDataWithServer(context, (result, obj) -> results.add(result));
        // A timeout leaves poll returning null, which fails this check too.
        assertEquals(false, results.poll(10, TimeUnit.SECONDS));
    }
}
