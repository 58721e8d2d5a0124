/*
 * Contract for starting the period-detail and ovulation-result requests. Results arrive through
 * the callback, and each method returns a call handle.
 */
package cn.belvatix.android.thermometer.network;

import android.content.Context;

import cn.belvatix.android.thermometer.network.basic.ICall;
import cn.belvatix.android.thermometer.network.basic.ICallback;
import cn.belvatix.be.model.PeriodDetailInfo;
import cn.belvatix.be.model.bodystatus.OvulationTestResult;

public interface IFemometerRestServer {

	ICall getPeriodDetailInfo(Context context, int userId, int familyMemberId, int language, ICallback<PeriodDetailInfo> callback);

	ICall getOvulationTestResult(Context context, int userId, String url, ICallback<OvulationTestResult> callback);
}
