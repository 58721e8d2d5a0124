/*
 * Records two page views for session 7 through the statistics entry points, then runs
 * PingbackManager's path upload twice against a local reply server: first answered with 500, then
 * with 200. The callback puts each upload's result into a blocking queue, so the test thread can
 * wait for it. The DAO is read after each round to check whether the stored path survived. The
 * test checks that a refused upload keeps the path and that an accepted upload, whose request
 * carries both page names, removes it.
 */
package cn.belvatix.android.thermometer.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import cn.belvatix.android.thermometer.ReplyServer;
import cn.belvatix.android.thermometer.model.BelvatixStorage;
import cn.belvatix.android.thermometer.statistics.controller.PingbackManager;
import cn.belvatix.android.thermometer.statistics.storage.PingbackPathInfoModelDao;

import com.basic.util.Callback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Page transitions recorded by BelvatixStatistics are uploaded and then dropped, or kept on failure. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PingbackPathTest {

    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * The callback may run off the test thread, so results go through a blocking queue; poll
     * returns null after its timeout, which fails the assertEquals instead of hanging the test.
     */
    private final BlockingQueue<Boolean> results = new LinkedBlockingQueue<>();
    private final Callback callback = new Callback() {
        @Override
        public void doCallback(Boolean result, Object obj) {
            results.add(result);
        }
    };

    @Test
    public void pathsAreDeletedOnlyOnceTheServerTookThem() throws Exception {
        // Storage is initialized before any statistics call, and the DAO reads below go through
        // it.
        BelvatixStorage.initialize(context);
        BelvatixStatistics.sessionStart(7);
        // The two pages form one transition from PageMeasure to PageCalendar, which is why exactly
        // one model is expected after the failed upload.
        BelvatixStatistics.onPage("PageMeasure", 1000);
        BelvatixStatistics.onPage("PageCalendar", 1010);
        ReplyServer server = new ReplyServer();
        try {
            // The reply is queued before the upload starts, so the first request is answered 500.
            server.reply(500, "{}");
            PingbackManager.getInstance().uploadPingbackPathInfo(context, 7, callback);
            assertEquals(false, results.poll(10, TimeUnit.SECONDS));
            // A refused upload must leave the recorded path in place for the next try.
            assertEquals(1, PingbackPathInfoModelDao.getAllModels(7).size());

            server.reply(200, "{}");
            PingbackManager.getInstance().uploadPingbackPathInfo(context, 7, callback);
            assertEquals(true, results.poll(10, TimeUnit.SECONDS));
            // The first request taken is the refused one from the 500 round and is discarded; only
            // the second, answered 200, is checked.
            server.take();
            String request = server.take();
            // The trailing space pins the request line's path to exactly /pingback/path.
            assertTrue(request, request.startsWith("POST /pingback/path "));
            assertTrue(request, request.contains("\"fromPage\":\"PageMeasure\""));
            assertTrue(request, request.contains("\"toPage\":\"PageCalendar\""));
            // The path is deleted only after the 200 reply.
            assertTrue(PingbackPathInfoModelDao.getAllModels(7).isEmpty());
        } finally {
            // Stopped in finally, so a failed assertion does not leave the server running into
            // other tests.
            server.stop();
        }
    }
}
