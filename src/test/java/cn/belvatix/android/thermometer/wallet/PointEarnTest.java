package cn.belvatix.android.thermometer.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import cn.belvatix.android.thermometer.ReplyServer;
import cn.belvatix.android.thermometer.model.BelvatixStorage;
import cn.belvatix.android.thermometer.wallet.points.control.PointEarnManager;
import cn.belvatix.android.thermometer.wallet.points.storage.PointTransactionModelDao;
import cn.belvatix.be.model.point.PointEarnInfo;
import cn.belvatix.be.model.point.PointTransactionInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Actions mapped as FemometerApplication.initPoints maps them earn points for user 5. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PointEarnTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private final PointEarnManager manager = PointEarnManager.getInstance();
    private final BlockingQueue<PointEarnInfo> earned = new LinkedBlockingQueue<>();
    private ReplyServer server;

    @Before
    public void setUp() throws Exception {
        server = new ReplyServer();
        BelvatixStorage.initialize(context);
        HashMap<String, Integer> actions = new HashMap<>();
        actions.put("PageArticle", PointTransactionInfo.Type.READ_AN_ARTICLE.getValue());
        manager.setActionTypeMap(actions);
        manager.setListener(new PointEarnManager.PointEarnListener() {
            @Override
            public void transactionUploadSuccess(PointEarnInfo pointEarnInfo) {
                earned.add(pointEarnInfo);
            }
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aMappedActionEarnsPoints() throws Exception {
        server.reply(200, "{\"title\":\"Read an article\",\"points\":5,\"flag\":1}");

        manager.checkPoints(context, 5, 0, "PageUnknown");
        manager.checkPoints(context, 5, 42, "PageArticle");

        String request = server.take();
        assertTrue(request, request.startsWith("POST /point/transaction "));
        assertTrue(request, request.contains("\"type\":3"));
        assertEquals(5, earned.poll(10, TimeUnit.SECONDS).getPoints());
        assertNull(server.poll());
    }

    @Test
    public void aFailedTransactionIsRetriedWithItsResourceId() throws Exception {
        server.stop();
        manager.checkPoints(context, 5, 42, "PageArticle");
        for (int i = 0; i < 100 && PointTransactionModelDao.getLocalModels(5).isEmpty(); i++) {
            Thread.sleep(100);
        }
        assertEquals(1, PointTransactionModelDao.getLocalModels(5).size());

        server = new ReplyServer();
        server.reply(200, "{\"points\":5,\"flag\":1}");
        manager.clearFailedModels(context, 5);

        String request = server.take();
        assertTrue(request, request.contains("\"resourceId\":42"));
        assertTrue(request, request.contains("\"type\":3"));
    }
}
