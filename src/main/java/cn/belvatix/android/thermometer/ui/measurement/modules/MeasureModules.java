/*
 * Builds and coordinates the measurement screen's modules. The constructor creates the button,
 * ovulation-tip, mucus-tip, task and health-tip modules on one root view and refreshes them all.
 * Between register and unRegister, refresh events from the event bus are routed to the modules
 * each RefreshCode names. Period detail is fetched asynchronously, and the result, or null on any
 * failure, is passed to both tip modules.
 */
package cn.belvatix.android.thermometer.ui.measurement.modules;

import android.view.View;

import cn.belvatix.android.thermometer.bodystatus.RefreshCode;
import cn.belvatix.android.thermometer.network.FemometerBusinessManager;
import cn.belvatix.android.thermometer.network.basic.ICallback;
import cn.belvatix.android.thermometer.network.basic.Response;
import cn.belvatix.android.thermometer.ui.measurement.MeasurementFragment;
import cn.belvatix.android.thermometer.ui.measurement.modules.healthtip.HealthTipModules;
import cn.belvatix.android.thermometer.ui.measurement.modules.tasks.TaskModules;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;
import cn.belvatix.be.model.PeriodDetailInfo;

import com.basic.event.LollypopEvent;
import com.basic.event.LollypopEventBus;
import com.basic.event.OnEvent;
import com.basic.util.CommonUtil;
import com.orhanobut.logger.Logger;

public class MeasureModules {
    private MeasurementFragment measurementFragment;

    private MeasureButtonModule measureButtonModule;
    private OvulationTipModule ovulationTipModule;
    private CMTipModule cmTipModule;
    private TaskModules taskModules;
    private HealthTipModules healthTipModules;

    /**
     * Every module receives the same root view v to find its views in.
     */
    public MeasureModules(MeasurementFragment measurementFragment, View v) {
        this.measurementFragment = measurementFragment;
        measureButtonModule = new MeasureButtonModule(measurementFragment, v);
        ovulationTipModule = new OvulationTipModule(measurementFragment, v);
        cmTipModule = new CMTipModule(measurementFragment, v);
        taskModules = new TaskModules(measurementFragment, v);
        healthTipModules = new HealthTipModules(measurementFragment, v);

        refreshAll();
    }

    public void register() {
        LollypopEventBus.register(onEvent);
    }

    public void unRegister() {
        LollypopEventBus.unregister(onEvent);
    }

    /**
     * A single final listener instance, so register and unRegister pass the same object to the
     * event bus.
     */
    private final OnEvent onEvent = new OnEvent() {
        @Override
        public void onReceived(LollypopEvent event) {
            // Events whose payload is not a RefreshCode are ignored, as are codes the switch does
            // not list.
            if (event.getEvent() instanceof RefreshCode) {
                RefreshCode refreshCode = (RefreshCode) event.getEvent();
                switch (refreshCode) {
                    case TASKS:
                        taskModules.refresh();
                        break;
                    case HEALTH_TIPS:
                        healthTipModules.refresh();
                        break;
                    // A new record can change both the record icon and the period detail, so both
                    // are refreshed.
                    case RECORD:
                        measureButtonModule.refresh();
                        refreshAboutPeriodDetail();
                        break;
                    // Ovulation-test and period changes share one branch: they refetch period
                    // detail and set the mucus button visible again.
                    case OVULATION_TEST:
                    case PERIOD_INFO:
                        refreshAboutPeriodDetail();
                        measureButtonModule.refreshCMLayout();
                        break;
                }
            }
        }
    };

    private void refreshAll() {
        measureButtonModule.refresh();
        taskModules.refresh();
        healthTipModules.refresh();
        refreshAboutPeriodDetail();
    }

    /**
     * The call is asynchronous and the tip modules change only when a callback arrives. If several
     * refreshes overlap, the last callback to run decides what both tips show.
     */
    private void refreshAboutPeriodDetail() {
        FemometerBusinessManager.getInstance().getPeriodDetailInfo(measurementFragment.getContext(), UserBusinessManager.getInstance().getUserId(),
                UserBusinessManager.getInstance().getFamilyMemberId(), CommonUtil.getLanguage(measurementFragment.getContext()),
                new ICallback<PeriodDetailInfo>() {
                    @Override
                    public void onResponse(PeriodDetailInfo body, Response response) {
                        // An unsuccessful response is treated like a failure: both tip modules
                        // receive null, which hides the mucus tip.
                        if (!response.isSuccessful()) {
                            ovulationTipModule.refresh(null);
                            cmTipModule.refresh(null);
                        } else {
                            ovulationTipModule.refresh(body);
                            cmTipModule.refresh(body);
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        // A failure is only logged at debug level before the same null refresh.
                        Logger.d("getPeriodDetailInfo failed," + t.getLocalizedMessage());
                        ovulationTipModule.refresh(null);
                        cmTipModule.refresh(null);
                    }
                });
    }
}
