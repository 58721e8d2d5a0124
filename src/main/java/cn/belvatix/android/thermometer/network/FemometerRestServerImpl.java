/*
 * Carries out the Femometer REST calls. Each asks the inherited generator to build a call for a
 * named FemometerApi method against RestServerAPI.HOST, then enqueues it with the caller's
 * callback. HOST is read on each request, so switching hosts affects later requests.
 */
package cn.belvatix.android.thermometer.network;

import android.content.Context;

import cn.belvatix.android.thermometer.network.basic.ICall;
import cn.belvatix.android.thermometer.network.basic.ICallback;
import cn.belvatix.android.thermometer.network.retrofit2.BaseRestServer;
import cn.belvatix.be.model.PeriodDetailInfo;
import cn.belvatix.be.model.bodystatus.OvulationTestResult;

import com.orhanobut.logger.Logger;

public class FemometerRestServerImpl extends BaseRestServer implements
		IFemometerRestServer {

	@Override
	public ICall getPeriodDetailInfo(Context context, int userId, int familyMemberId, int language, ICallback<PeriodDetailInfo> callback) {
		ICall<PeriodDetailInfo> bmCall = null;
		try {
			// The method is picked by its name string. The trailing arguments must match that
			// method's parameters in order: userId, familyMemberId, then language.
			bmCall = generator.generateCall(context, FemometerApi.class,
					RestServerAPI.HOST, "getPeriodDetailInfo", userId, familyMemberId, language);
			bmCall.enqueue(callback);
		} catch (Throwable t) {
			// Errors from building or enqueuing are logged, not thrown. The result is null if
			// generating the call failed.
			Logger.e(t, "getPeriodDetailInfo error");
		}
		return bmCall;
	}

	@Override
	public ICall getOvulationTestResult(Context context, int userId, String url, ICallback<OvulationTestResult> callback) {
		ICall<OvulationTestResult> bmCall = null;
		try {
			// Arguments follow getOvulationTestResult's parameter order: userId, then url.
			bmCall = generator.generateCall(context, FemometerApi.class,
					RestServerAPI.HOST, "getOvulationTestResult", userId, url);
			bmCall.enqueue(callback);
		} catch (Throwable t) {
			Logger.e(t, "getOvulationTestResult error");
		}
		return bmCall;
	}
}
