/*
 * Converts between second-based int timestamps and millisecond times, finds midnight boundaries
 * and day differences, and formats dates and times as strings, mostly in the device default zone
 * with Turkish and Chinese variants. The formatting helpers build on the two conversion methods,
 * and getTimeByTimeZone shifts wall-clock times between zones. init must run first so
 * getTimeZoneIdFromInt has a fallback ID; until then that shared field is null.
 */
package com.basic.util;

import android.content.Context;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtil {

    /**
     * 86,400,000 ms, which fits in an int.
     */
    public static final int DAY_MILLS = 24 * 60 * 60 * 1000;
    /**
     * Shared static state set only through init; getTimeZoneIdFromInt uses it as the fallback when
     * a zone value is unknown.
     */
    private static String userDefaultTimeZoneId;

    public static void init(String timeZoneId) {
        Logger.i("init timeUtil zone id: " + timeZoneId);
        setUserDefaultTimeZoneId(timeZoneId);
    }

    // 获取用户默认的时区ID
    public static String getUserDefaultTimeZoneId() {
        return userDefaultTimeZoneId;
    }

    private static void setUserDefaultTimeZoneId(String userDefaultTimeZoneId) {
        TimeUtil.userDefaultTimeZoneId = userDefaultTimeZoneId;
    }

    /**
     * Both ends are cut to local midnight first, so only calendar dates count: 23:00 on one day to
     * 01:00 the next gives 1. Rounding absorbs 23- or 25-hour daylight-saving days, and the result
     * is negative when date2 is earlier.
     */
    public static int daysBetween(long date1, long date2) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(date1);
        long time1 = getDateBeginTimeInMillis(cal.getTimeInMillis());
        cal.setTimeInMillis(date2);
        long time2 = getDateBeginTimeInMillis(cal.getTimeInMillis());
        long between_days = Math.round((time2 - time1) * 1.0 / DAY_MILLS);
        // parseInt throws NumberFormatException if the day count falls outside the int range.
        return Integer.parseInt(String.valueOf(between_days));
    }

    /**
     * Uses the device default zone.
     */
    public static long getDateBeginTimeInMillis(long timeInMillis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timeInMillis);

        Calendar ret = Calendar.getInstance();
        ret.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        // Calendar.set leaves the milliseconds of the current moment in place, so dividing and
        // multiplying by 1000 drops them.
        return (ret.getTimeInMillis() / 1000 * 1000);
    }

    /**
     * Same as the long overload, but midnight is found in the zone carried by the argument rather
     * than the device zone.
     */
    public static long getDateBeginTimeInMillis(DateInTimeZone dateInTimeZone) {
        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone(dateInTimeZone.getTargetTimeZone()));
        c.setTimeInMillis(dateInTimeZone.getTime());

        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);

        // Clears the milliseconds, which the hour, minute and second set calls leave untouched.
        return (c.getTimeInMillis() / 1000 * 1000);
    }

    /**
     * Truncates to whole seconds, e.g. 1,500,000,000,999 ms gives 1,500,000,000.
     */
    public static int getTimestamp(long timeInMillis) {
        return Long.valueOf(timeInMillis / 1000).intValue();
    }

    public static long getTimeInMillis(int timestamp) {
        // The long literal makes the multiplication run in long, so 1,500,000,000 becomes
        // 1,500,000,000,000 without int overflow.
        return timestamp * 1000L;
    }

    /**
     * With a Chinese context the output looks like "07/05 09:03"; with both flags set it becomes
     * "2018 07/05 09:03:07". Other languages use the locale's month-day form from
     * showMonthDayFormat.
     */
    public static String getTimestampShow(Context context, long timeInMillis, boolean yearFlag, boolean secondFlag) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        String monthDay;
        if (CommonUtil.isChinese(context))
            monthDay = getZero(month) + "/" + getZero(day);
        else
            monthDay = showMonthDayFormat(calendar.getTime(), Locale.getDefault());
        String ret = monthDay + " " + getZero(calendar.get(Calendar.HOUR_OF_DAY)) + ":" + getZero(calendar.get(Calendar.MINUTE));

        if (yearFlag) {
            ret = year + " " + ret;
        }
        if (secondFlag) {
            ret = ret + ":" + getZero(calendar.get(Calendar.SECOND));
        }
        return ret;
    }

    /**
     * Values 0 to 9 get a leading zero (7 gives "07"); 10 and above stay as they are.
     */
    public static String getZero(int i) {
        String str = "" + i;
        if (i < 10) {
            str = "0" + i;
        }

        return str;
    }

    public static String getTimeInMillisShow(long timeInMillis) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);

        // No padding is applied, so 9:03:07.042 on 5 July 2018 reads "2018年7月5日9:3:7 42".
        return calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DAY_OF_MONTH)
                + "日" + calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE) + ":" + calendar.get(Calendar.SECOND)
                + " " + calendar.get(Calendar.MILLISECOND);
    }

    /**
     * Device default zone; a Turkish locale gives day-month-year order, any other gives
     * year-month-day.
     */
    public static String getDateShow(long timeInMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);

        return showDayMonthYearFormat(calendar.getTime(), Locale.getDefault());
    }

    public static String getDateShowYearMonthDay(Calendar c) {
        return showDayMonthYearFormat(c.getTime(), Locale.getDefault());
    }

    // 获取时间字符串 例 2017-01-04 09:54:24
    public static String getSimpleFullTime(int timestamp) {

        // Passing an empty zone ID keeps the time part in the device default zone, the same zone
        // the date part uses.
        return showDayMonthYearFormat(new Date(getTimeInMillis(timestamp)), Locale.getDefault()) + " " + getTimeShowHourMinSec(timestamp, "");
    }

    // 获取时间字符串 例 09:54:24
    public static String getTimeShowHourMinSec(int timestamp, String timeZoneId) {
        Calendar calendar = Calendar.getInstance();
        // A null or empty ID leaves the device default zone on the Calendar.
        if (!TextUtils.isEmpty(timeZoneId)) {
            calendar.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        }
        calendar.setTimeInMillis(getTimeInMillis(timestamp));
        return showHourMinuteFormat(calendar.getTime(), Locale.getDefault());
    }

    public static String getTimeShowHourMin(int timestamp) {
        return showMinuteFormat(timestamp, Locale.getDefault());
    }


    //timestamp to 年月，例如：2018-07
    public static String getDateShowYearMonth(int timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getTimeInMillis(timestamp));

        return showMonthYearFormat(calendar.getTime(), Locale.getDefault());

    }

    //timestamp to 年月日，例如：2018-07-10
    public static String getDateShowYearMonthDay(int timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getTimeInMillis(timestamp));

        return showDayMonthYearFormat(calendar.getTime(), Locale.getDefault());

    }

    public static String getDateShowMonthDay(int timestamp, String timeZone) {
        Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(timeZone)) {
            calendar.setTimeZone(TimeZone.getTimeZone(timeZone));
        }
        calendar.setTimeInMillis(getTimeInMillis(timestamp));
        return showMonthDayFormat(calendar.getTime(), Locale.getDefault());
    }

    // 显示 “x月x日”，不带温度
    public static String getDateShowMonthDayNoTemperature(int timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getTimeInMillis(timestamp));

        return showMonthDayFormat(calendar.getTime(), Locale.getDefault());

    }

    //得到该日期所在月最后一天的0点
    public static Date getLastDayOfMonth(Date date) {
        Calendar c = Calendar.getInstance();
        //先当前时间传入
        c.setTime(date);
        //设置成该月的最后一天
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        //得到最后一天开始的时间戳
        long t = TimeUtil.getDateBeginTimeInMillis(c.getTimeInMillis());
        c.setTimeInMillis(t);

        return c.getTime();
    }

    // "2018-07"
    public static String showMonthYearFormat(Date date, Locale locale) {
        if (locale == null) locale = Locale.getDefault();
        String s;
        // Comparing against the language of a newly built "tr" Locale gives the same normalized
        // code that getLanguage returns. Turkish gets month-first order, e.g. "07-2018".
        if (locale.getLanguage().equals(new Locale("tr").getLanguage())) {
            SimpleDateFormat df = new SimpleDateFormat("MM-yyyy", locale);
            s = df.format(date);
        } else {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM", locale);
            s = df.format(date);
        }
        return s;
    }

    //"2018-07-10"
    public static String showDayMonthYearFormat(Date date, Locale locale) {
        if (locale == null) locale = Locale.getDefault();
        String s;
        if (locale.getLanguage().equals(new Locale("tr").getLanguage())) {
            SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", locale);
            s = df.format(date);
        } else {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", locale);
            s = df.format(date);
        }
        return s;
    }

    //"7月10日"
    public static String showMonthDayFormat(Date date, Locale locale) {
        if (locale == null) locale = Locale.getDefault();
        String s;
        // Matches any Chinese locale whatever its region, giving "7月10日"; others get a day and
        // short month name such as "10 Jul" in English.
        if (locale.getLanguage().equals(Locale.CHINESE.getLanguage())) {
            SimpleDateFormat df = new SimpleDateFormat("M月d日", locale);
            s = df.format(date);
        } else {
            SimpleDateFormat df = new SimpleDateFormat("dd MMM", locale);
            s = df.format(date);
        }
        return s;
    }

    //"10:31:32"
    public static String showHourMinuteFormat(Date date, Locale locale) {
        // 24-hour clock with seconds.
        SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss", locale);
        return df.format(date);
    }

    public static String getTimeZoneIdFromGMT(TimeZone timeZone) {
        return timeZone.getID();
    }

    //"10:31"
    public static String showMinuteFormat(int timestamp, Locale locale) {

        // Formats in the device default zone.
        Date date = new Date(getTimeInMillis(timestamp));
        SimpleDateFormat df = new SimpleDateFormat("HH:mm", locale);
        return df.format(date);
    }

    /**
     * 将时间戳在当前时区下的日期时间，按目标时区重新解释得到新的时间戳
     *
     * @param curTimeZone    当前时区
     * @param targetTimeZone 目标时区
     * @param timestamp      当前时区时间戳
     * @return 目标时区下相同日期时间对应的时间戳
     */
    public static int getTimeByTimeZone(String curTimeZone, String targetTimeZone, int timestamp) {
        try {

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeZone(TimeZone.getTimeZone(curTimeZone));
            calendar.setTimeInMillis(getTimeInMillis(timestamp));
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            // HOUR_OF_DAY is the 24-hour field, so the hour is carried over together with its
            // AM/PM half. With 14:00 in the current zone, this reads 14.
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int min = calendar.get(Calendar.MINUTE);
            int sec = calendar.get(Calendar.SECOND);

            // The zone is switched before the fields are set, so the copied date and time are read
            // as wall-clock time in the target zone. For example, 12:00 in a UTC+8 zone becomes
            // 12:00 UTC, a timestamp 28,800 seconds larger.
            calendar.setTimeZone(TimeZone.getTimeZone(targetTimeZone));
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, day);
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, min);
            calendar.set(Calendar.SECOND, sec);

            timestamp = getTimestamp(calendar.getTime().getTime());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return timestamp;
    }


    /**
     * 将时间在当前时区下的日期时间，按目标时区重新解释得到新的时间
     *
     * @param curTimeZone    当前时区
     * @param targetTimeZone 目标时区
     * @param date           当前时区时间
     * @return 目标时区下相同日期时间对应的时间
     */
    public static Date getDateByTimeZone(String curTimeZone, String targetTimeZone, Date date) {

        // Going through int seconds drops any milliseconds, so 12:00:00.750 comes back as a
        // shifted 12:00:00.000.
        int timeStp = TimeUtil.getTimeByTimeZone(curTimeZone, targetTimeZone, TimeUtil.getTimestamp(date.getTime()));
        long calibratedTime = TimeUtil.getTimeInMillis(timeStp);

        return new Date(calibratedTime);
    }

    //获取当前手机时区ID
    public static String getDefaultTimeZoneId() {
        TimeZone timeZone = TimeZone.getDefault();
        return timeZone.getID();
    }

    //返回当前时区对应的值
    public static int getDefaultTimeZoneValue() {
        TimeZone timeZone = TimeZone.getDefault();
        String tz = timeZone.getID();
        // Maps the device zone ID to the model TimeZone type's int value.
        return cn.belvatix.be.model.TimeZone.fromString(tz).getValue();
    }

    public static String getTimeZoneIdFromInt(int value) {
        cn.belvatix.be.model.TimeZone timeZone = cn.belvatix.be.model.TimeZone.fromValue(value);
        // An int with no known zone falls back to the ID given to init.
        if (timeZone.getValue() == cn.belvatix.be.model.TimeZone.UNKNOWN.getValue()) {
            timeZone = cn.belvatix.be.model.TimeZone.fromString(getUserDefaultTimeZoneId());
        }
        return timeZone.getTimeZone();

    }

    /**
     * Compares year and day of year in the device default zone: 23:59 and 00:01 on the next day
     * give false.
     */
    public static boolean isTheSameDay(int timestamp1, int timestamp2) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getTimeInMillis(timestamp1));
        int year1 = calendar.get(Calendar.YEAR);
        int day1 = calendar.get(Calendar.DAY_OF_YEAR);
        calendar.setTimeInMillis(getTimeInMillis(timestamp2));
        int year2 = calendar.get(Calendar.YEAR);
        int day2 = calendar.get(Calendar.DAY_OF_YEAR);
        return year1 == year2 && day1 == day2;
    }
}
