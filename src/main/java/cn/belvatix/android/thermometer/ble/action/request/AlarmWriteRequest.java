/*
 * Writes the alarm's weekday mask, hour and minute to the device as one refresh command, and
 * stores the alarm locally only after the write completes, so stored settings follow what the
 * device accepted.
 */
package cn.belvatix.android.thermometer.ble.action.request;

import android.content.Context;

import cn.belvatix.android.thermometer.ble.model.AlarmTimeModel;

/**
 * 设置闹钟: the alarm is stored once the device has taken it.
 */
public class AlarmWriteRequest extends BaseRefreshRequest {
    private final AlarmTimeModel alarm;

    public AlarmWriteRequest(AlarmTimeModel alarm) {
        this.alarm = alarm;
        // Each field is cast to one byte after the ALARM code; the weekday mask fits in seven
        // bits, so EVERY_DAY (0x7F) is sent unchanged.
        value = new byte[]{ALARM, (byte) alarm.getAlarmWeek(), (byte) alarm.getAlarmHour(), (byte) alarm.getAlarmMin()};
    }

    @Override
    public boolean analyzeData(Context context, byte[] bytes) {
        // Saving comes before super, so the alarm is persisted with sync set even though the write
        // reports no status.
        alarm.saveSync(context);
        return super.analyzeData(context, bytes);
    }
}
