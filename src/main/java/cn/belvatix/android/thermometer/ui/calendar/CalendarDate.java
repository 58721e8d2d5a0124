/*
 * A Date that, when constructed, asks BodyStatusManager for the current family member's period,
 * fertile and ovulation status and any sex record for that day. It then maps the resulting
 * classification to drawable and color resource IDs for the normal and pressed cell states.
 * Because construction queries storage, CaldroidView creates these off the UI thread.
 */
package cn.belvatix.android.thermometer.ui.calendar;

import android.text.TextUtils;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.bodystatus.controller.BodyStatusManager;
import cn.belvatix.android.thermometer.bodystatus.storage.BodyStatusModel;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;
import cn.belvatix.be.model.bodystatus.BodyStatus;
import cn.belvatix.be.model.bodystatus.SexInfo;

import com.basic.util.TimeUtil;
import com.google.gson.Gson;

import java.util.Calendar;
import java.util.Date;

/**
 * Description ：日历时间配置
 */

public class CalendarDate extends Date {

    /**
     * Set to SEX only when a sex record with a positive type exists, otherwise null; changeSexDay
     * can overwrite it later.
     */
    private BodyStatus.StatusType statusType;

    public enum CalendarDateType {
        FERTILE,
        OVULATION, NORMAL, PERIOD
    }

    /**
     * Assigned exactly once in initDate, where every branch sets a value.
     */
    private CalendarDateType calendarDateType;




    public CalendarDate(long timeInMillis) {
        super(timeInMillis);
        initDate();
    }

    /**
     * Period takes priority over fertile. Ovulation is checked only inside a fertile day, so a day
     * isOvulationDay reports but isFertileDay does not ends up NORMAL.
     */
    private void initDate() {
        if (BodyStatusManager.getInstance().isMenstruationDay(this, UserBusinessManager.getInstance().getFamilyMemberId())) {
            calendarDateType = CalendarDateType.PERIOD;
        } else if (BodyStatusManager.getInstance().isFertileDay(this, UserBusinessManager.getInstance().getFamilyMemberId())) {
            calendarDateType = CalendarDateType.FERTILE;
            if (BodyStatusManager.getInstance().isOvulationDay(this, UserBusinessManager.getInstance().getFamilyMemberId())) {
                calendarDateType = CalendarDateType.OVULATION;
            }
        } else {
            calendarDateType = CalendarDateType.NORMAL;
        }
        //性生活标记
        BodyStatusModel sexBody = BodyStatusManager.getInstance().getBodyStatus(UserBusinessManager.getInstance().getFamilyMemberId(), this, BodyStatus.StatusType.SEX);
        // The detail is parsed as SexInfo JSON; only a type above 0 counts as a sex mark.
        if (sexBody != null && !TextUtils.isEmpty(sexBody.getDetail())) {
            SexInfo sexInfo = new Gson().fromJson(sexBody.getDetail(), SexInfo.class);
            if (sexInfo.getType() > 0) {
                statusType = BodyStatus.StatusType.SEX;
            }
        }
    }

    public BodyStatus.StatusType getStatusType() {
        return statusType;
    }

    public void setStatusType(BodyStatus.StatusType statusType) {
        this.statusType = statusType;
    }

    /**
     * 说明：是否普通日期
     */
    public boolean isNormal() {
        return calendarDateType == CalendarDateType.NORMAL;
    }

    /**
     * 说明：根据状态获取未点击颜色
     */
    public int getNormalColor() {
        int resId = 0;
        switch (calendarDateType) {
            case NORMAL:
                resId = R.drawable.cell_bg;
                break;
            case OVULATION:
                resId = R.drawable.icon_ovulation_day;
                break;
            case FERTILE:
                resId = R.drawable.icon_easy_pregnant_day;
                break;
            case PERIOD:
                // Both sides are normalized to day start, so today itself counts as not after
                // today. Period days after today use the calendar_method drawable; today and
                // earlier days use the plain one.
                long today = TimeUtil.getDateBeginTimeInMillis(Calendar.getInstance().getTimeInMillis());
                long current = TimeUtil.getDateBeginTimeInMillis(getTime());
                if (current > today) {// 判断今天之后
                    resId = R.drawable.icon_menstruation_day_calendar_method;
                } else {
                    resId = R.drawable.icon_menstruation_day;
                }
                break;
        }

        return resId;
    }

    /**
     * 说明：字体颜色
     */
    public int getTextColor() {
        // White text goes on any marked day (ovulation, fertile or period); normal days get black.
        int colorId = 0;
        switch (calendarDateType) {
            case OVULATION:
            case FERTILE:
            case PERIOD:
                colorId = R.color.caldroid_white;
                break;
            default:
                colorId = R.color.caldroid_black;
                break;
        }
        return colorId;
    }

    /**
     * 说明：点击后字体颜色
     */
    public int getPressedTextColor() {
        // The pressed text is white whatever the day type, matching the pressed backgrounds.
        return R.color.caldroid_white;
    }

    /**
     * 说明：点击背景颜色
     */
    public int getPressedColor() {
        // Mirrors getNormalColor case for case, with the same after-today split for period days.
        int resId = 0;
        switch (calendarDateType) {
            case NORMAL:
                resId = R.drawable.icon_current_day_pressed;
                break;
            case OVULATION:
                resId = R.drawable.icon_ovulation_day_pressed;
                break;
            case FERTILE:
                resId = R.drawable.icon_easy_pregnant_day_pressed;
                break;
            case PERIOD:
                long today = TimeUtil.getDateBeginTimeInMillis(Calendar.getInstance().getTimeInMillis());
                long current = TimeUtil.getDateBeginTimeInMillis(getTime());

                if (current > today) {// 判断今天之后
                    resId = R.drawable.icon_menstruation_day_pressed_calendar_method;
                } else {
                    resId = R.drawable.icon_menstruation_day_pressed;
                }
                break;
        }
        return resId;
    }
}
