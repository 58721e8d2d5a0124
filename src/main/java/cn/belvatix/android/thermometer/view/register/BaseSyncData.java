/*
 * Runs server sync as a chain of steps taken from a queue. The default syncDataWithServer reports
 * success at once. syncTemperatureAndBodyStatus queues a body-status step and then a temperature
 * step and drains them one at a time, and each step starts only when the previous manager's
 * callback fires. Step results are never checked, so the final callback reports true.
 */
package cn.belvatix.android.thermometer.view.register;

import android.content.Context;

import cn.belvatix.android.thermometer.bodystatus.controller.BodyStatusManager;
import cn.belvatix.android.thermometer.temperature.controller.TemperatureManager;

import com.basic.util.Callback;
import com.orhanobut.logger.Logger;

import java.util.LinkedList;
import java.util.Queue;

public class BaseSyncData {

    private Queue<SyncStep> queue = new LinkedList<>();

    /**
     * Default does no sync and succeeds immediately; LoginManager calls this after a successful
     * login.
     */
    public void syncDataWithServer(Context context, Callback cb) {
        cb.doCallback(true, null);
    }

    protected void syncTemperatureAndBodyStatus(final Context context, final Callback cb) {
        Logger.i("sync data with server started!");

        SyncStep bodyStatusStep = new SyncStep(SaveType.BODY_STATUS);
        queue.offer(bodyStatusStep);

        SyncStep temperatureStep = new SyncStep(SaveType.TEMPERATURE);
        queue.offer(temperatureStep);

        syncDataFromQueue(context, cb);
    }

    /**
     * An empty queue ends the chain with success. Each manager callback re-enters this method, so
     * the steps run strictly in queue order, body status first.
     */
    private void syncDataFromQueue(final Context context, final Callback cb) {
        SyncStep step = queue.poll();
        if (step == null) {
            Logger.i("sync data with server end!");
            cb.doCallback(true, null);
        } else {
            if (step.getType() == SaveType.BODY_STATUS) {
                BodyStatusManager.getInstance().syncDataWithServer(context, new Callback() {
                    @Override
                    public void doCallback(Boolean result, Object obj) {
                        syncDataFromQueue(context, cb);
                    }
                });
            } else {
                TemperatureManager.getInstance().syncDataWithServer(context, new Callback() {
                    @Override
                    public void doCallback(Boolean result, Object obj) {
                        syncDataFromQueue(context, cb);
                    }
                });
            }
        }
    }

    private class SyncStep {
        private SaveType type;

        SyncStep(SaveType type) {
            this.type = type;
        }

        SaveType getType() {
            return type;
        }
    }

    /**
     * Step kinds. Dispatch compares the constants themselves and never reads the numeric value.
     */
    private enum SaveType {
        TEMPERATURE(1),
        BODY_STATUS(2);

        private final int value;

        SaveType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
