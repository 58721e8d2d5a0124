/*
 * Process-wide singleton that forwards period-detail and ovulation-result requests to an
 * IFemometerRestServer, which performs them asynchronously. The period-detail path wraps the
 * caller's callback so that a null callback is tolerated. The ovulation path passes its callback
 * through unchanged.
 */
package cn.belvatix.android.thermometer.network;

import android.content.Context;

import cn.belvatix.android.thermometer.network.basic.ICallback;
import cn.belvatix.android.thermometer.network.basic.Response;
import cn.belvatix.be.model.PeriodDetailInfo;
import cn.belvatix.be.model.bodystatus.OvulationTestResult;

public class FemometerBusinessManager {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static FemometerBusinessManager instance = new FemometerBusinessManager();
    private IFemometerRestServer femometerRestServer = new FemometerRestServerImpl();

    public static FemometerBusinessManager getInstance() {
        return instance;
    }

    private FemometerBusinessManager() {

    }

    public void getPeriodDetailInfo(Context context, int userId, int familyMemberId, int language, final ICallback<PeriodDetailInfo> cb) {
        // The wrapper relays both success and failure, and drops them silently when cb is null.
        femometerRestServer.getPeriodDetailInfo(context, userId, familyMemberId, language, new ICallback<PeriodDetailInfo>() {
            @Override
            public void onResponse(PeriodDetailInfo body, Response response) {
                if (cb != null) {
                    cb.onResponse(body, response);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (cb != null) {
                    cb.onFailure(t);
                }
            }
        });
    }

    public void getOvulationTestResult(Context context, int userId, String url, ICallback<OvulationTestResult> callback) {
        femometerRestServer.getOvulationTestResult(context, userId, url, callback);
    }
}
