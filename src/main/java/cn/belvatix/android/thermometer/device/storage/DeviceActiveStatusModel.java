/*
 * Stores one row per user and active day through ActiveAndroid, with an upload flag, and builds a
 * bit mask of active days from the rows not yet uploaded. createData reads those rows through
 * DeviceActiveStatusModelDao, ordered by activeTime, and returns a mask where bit 0 is today and
 * bit n is n days earlier.
 */
package cn.belvatix.android.thermometer.device.storage;

import cn.belvatix.android.thermometer.bodystatus.Constants;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.basic.util.TimeUtil;

import java.util.Calendar;
import java.util.List;

@Table(name = "DeviceActiveStatusModel")
public class DeviceActiveStatusModel extends Model {
    @Column(name = "userId")
    private int userId;
    @Column(name = "activeTime")
    private int activeTime;  //时间戳（秒）
    @Column(name = "upload")
    private boolean upload;

    /**
     * Returns 0 once today's row is uploaded, and 1 (today only) when no row awaits upload.
     * Example: pending rows on days D-3 and D-1 give a start of 1, then (1<<2)+1=5, then at today
     * (5<<1)+1=11, binary 1011, which sets bits 0, 1 and 3.
     */
    public static int createData(int userId) {

        DeviceActiveStatusModel today = DeviceActiveStatusModelDao.getToday(userId);
        if (today != null && today.isUpload()) {
            return 0;
        }

        DeviceActiveStatusModel lastModel = DeviceActiveStatusModelDao.getFirst(userId);
        if (lastModel == null) {
            return 1;
        }

        int value = 1;


        List<DeviceActiveStatusModel> list = DeviceActiveStatusModelDao.getList(userId);
        for (DeviceActiveStatusModel model : list) {
            // The first list entry is the same row that getFirst returned, so it is skipped rather
            // than shifted by zero days.
            if (model.getId().longValue() != lastModel.getId().longValue()) {
                value = leftMove(model.getActiveTime(), lastModel.getActiveTime(), value);
            }
            lastModel = model;
        }
        int time = TimeUtil.getTimestamp(TimeUtil.getDateBeginTimeInMillis(Calendar.getInstance().getTimeInMillis()));
        value = leftMove(time, lastModel.getActiveTime(), value);
        return value;
    }

    private static int leftMove(int laterTime, int earlierTime, int value) {
        // Integer division drops partial days. A gap over 31 days clears every bit explicitly,
        // since Java masks the shift count to five bits.
        int days = (laterTime - earlierTime) / Constants.SECOND_PER_DAY;
        value = (days >= 32 ? 0 : value << days) + 1;
        return value;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getActiveTime() {
        return activeTime;
    }

    public void setActiveTime(int activeTime) {
        this.activeTime = activeTime;
    }

    public boolean isUpload() {
        return upload;
    }

    public void setUpload(boolean upload) {
        this.upload = upload;
    }
}
