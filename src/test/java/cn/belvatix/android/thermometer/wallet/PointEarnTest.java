/*
 * Tests of point earning. An event reported through BelvatixStatistics that is mapped to an action
 * earns a transaction at the backend and shows the point toast; an unmapped event earns nothing.
 * When the backend cannot be reached, the transaction is kept locally for the user and sent again
 * by clearFailedModels, keeping its resource id. The earned helper reads the user's transactions
 * back from the backend.
 */
package cn.belvatix.android.thermometer.wallet;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import cn.belvatix.android.thermometer.AppTest;
import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.network.RestServerAPI;
import cn.belvatix.android.thermometer.statistics.BelvatixStatistics;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;
import cn.belvatix.android.thermometer.wallet.points.control.PointEarnManager;
import cn.belvatix.android.thermometer.wallet.points.control.PointManager;
import cn.belvatix.android.thermometer.wallet.points.storage.PointTransactionModelDao;
import cn.belvatix.be.model.point.PointTransactionInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Actions the screens report earn points through the action map FemometerApplication sets up. */
public class PointEarnTest extends AppTest {
    private int user;

    @Before
    public void signedIn() throws Exception {
        signIn();
        // The user id is kept for the transaction query and the local failed-model lookups.
        user = UserBusinessManager.getInstance().getUserId();
    }

    /** The user's point transactions at the backend. */
    private List<PointTransactionInfo> earned() throws Exception {
        // The callback's arguments come back as an array; the element at index 1 is the
        // transaction list, asked for from 0 with 10 as the limit.
        return (List<PointTransactionInfo>) call(cb -> PointManager.getInstance().getTransactionList(app, user, 0, 10, cb))[1];
    }

    @Test
    public void aMappedActionEarnsPointsAtTheBackend() throws Exception {
        final int shown = ShadowToast.shownToastCount();
        // PageUnknown has no mapping and must earn nothing, so exactly one transaction is expected
        // below.
        BelvatixStatistics.onEvent("PageUnknown", 7);
        BelvatixStatistics.onEvent("PageArticle", 42);
        // Earning is asynchronous, so the test waits for a toast beyond the count taken before the
        // events.
        await(() -> ShadowToast.shownToastCount() > shown);
        assertEquals(String.format(app.getString(R.string.feo_points_toast_text), "Read an article", "1"),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.pointToastText)).getText().toString());

        List<PointTransactionInfo> earned = earned();
        assertEquals(1, earned.size());
        assertEquals(PointTransactionInfo.Type.READ_AN_ARTICLE.getValue(), earned.get(0).getType());
        // The event's number, 42, is stored as the transaction's resource id.
        assertEquals(42, earned.get(0).getResourceId());
    }

    @Test
    public void aTransactionThatFailedIsRetriedWithItsResourceId() throws Exception {
        // The backend out of reach.
        System.setProperty("thermometer.api.host", "http://127.0.0.1:1/v1");
        // enterNormal reads the host property again, so each change of the property is followed by
        // this call.
        RestServerAPI.enterNormal();
        BelvatixStatistics.onEvent("PageArticle", 42);
        // The failed earning is kept locally for the user, one model for the single event.
        await(() -> PointTransactionModelDao.getLocalModels(user).size() == 1);

        System.setProperty("thermometer.api.host", backend.host());
        RestServerAPI.enterNormal();
        // As the main screen retries at its start.
        PointEarnManager.getInstance().clearFailedModels(app, user);
        await(() -> PointTransactionModelDao.getLocalModels(user).isEmpty());
        // The retried transaction still carries resource id 42.
        assertEquals(42, earned().get(0).getResourceId());
    }
}
