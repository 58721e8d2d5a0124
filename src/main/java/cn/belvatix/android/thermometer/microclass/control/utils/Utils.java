/*
 * Static helpers that turn server data into display strings for the class screens. They complete
 * relative media paths, build resized-image URLs, shorten counts with K and M, and label class and
 * message times relative to the local calendar day. Both time labellers work the same way: they
 * take the current Calendar, step it by whole days, and compare an int timestamp against the day
 * starts that TimeUtil returns. Labels come from the Context's string resources, so both time
 * methods need a valid Context.
 */
package cn.belvatix.android.thermometer.microclass.control.utils;

import android.content.Context;

import cn.belvatix.android.thermometer.bodystatus.Constants;
import cn.belvatix.android.thermometer.microclass.R;
import cn.belvatix.android.thermometer.network.RestServerAPI;
import cn.belvatix.be.model.microclass.MicroClass;
import cn.belvatix.be.model.microclass.MicroClassInformation;

import com.basic.util.TimeUtil;

import java.text.DecimalFormat;
import java.util.Calendar;

public class Utils {
    /**
     * A path that already starts with http (which also covers https) is returned unchanged. Any
     * other path is appended directly to the prefix from RestServerAPI.mediaHost, with no slash
     * added or removed. A null path throws NullPointerException.
     */
    public static String getAvatarFullPath(String path){
        if(!path.startsWith("http")){
            path = RestServerAPI.mediaHost("http://avatar.media-host.example/")+path;
        }

        return path;
    }

    /**
     * Follows the same rule as getAvatarFullPath, but uses the image host's default prefix
     * instead.
     */
    public static String getImageFullPath(String path){
        if(!path.startsWith("http")){
            path = RestServerAPI.mediaHost("https://cdn.media-host.example/") + path;
        }

        return path;
    }

    /**
     * One trailing slash is dropped, then the width and height query is appended. For example,
     * "a/b/" with 100 and 80 gives "a/b?imageView2/1/w/100/h/80".
     */
    public static String getThumbNailPath(String path, int width, int height){
        StringBuffer sb = new StringBuffer(path);
        if(path.endsWith("/")){
            sb.deleteCharAt(sb.length()-1);
        }

        sb.append("?imageView2/1/w/")
                .append(width)
                .append("/h/")
                .append(height);

        return sb.toString();
    }

    public static String getCountString(int count){
        // The pattern always shows exactly one decimal and rounds with DecimalFormat's default
        // half-even mode.
        DecimalFormat df = new DecimalFormat("#.0");
        // Counts below 1000, negative ones included, are returned as plain digits; for example,
        // 999 gives "999".
        if(count < 1000){
            return ""+count;
        }

        if(count < 1000*1000){
            double d = count/1000.0;
            String str = df.format(d);

            // For example, 999,960 gives 999.96, which formats as "1000.0". It is reported as
            // "1.0M" rather than "1000.0K".
            if(str.equals("1000.0")){
                return "1.0M";
            }else {
                // For example, 12,345 gives 12.345, which formats as "12.3K".
                return str+"K";
            }
        }

        // From one million up the value is shown in millions; for example, 2,345,678 gives "2.3M".
        double d = count/1000000.0;
        String str = df.format(d);

        return str+"M";
    }

    /**
     * A live class gets the show-now text. A pending class gets a start label relative to today.
     * Every other status gets only the start month and day.
     */
    public static String getMcTimeString(Context context, MicroClassInformation m){

        int start_time = m.getMicroClass().getStartTimestamp();
        int end_time = m.getMicroClass().getEndTimestamp();

        int current_time = TimeUtil.getTimestamp(System.currentTimeMillis());

        String str = "";

        MicroClass.Status status = MicroClass.Status.fromValue(m.getMicroClass().getStatus());
        switch (status){
            case LIVE:
                str = context.getString(R.string.feo_text_show_now);
                break;
            case PENDING:{
                Calendar cal = Calendar.getInstance();

                // The same Calendar moves forward one day per add, so it yields the starts of
                // today, tomorrow and the day after; month and year ends roll over.
                int date_start = TimeUtil.getTimestamp(TimeUtil.getDateBeginTimeInMillis(cal.getTime().getTime()));

                cal.add(Calendar.DATE, 1);
                int date_tomorrow = TimeUtil.getTimestamp(TimeUtil.getDateBeginTimeInMillis(cal.getTime().getTime()));

                cal.add(Calendar.DATE, 1);
                int date_after_tomorrow = TimeUtil.getTimestamp(TimeUtil.getDateBeginTimeInMillis(cal.getTime().getTime()));

                // A pending start that is already past gets month-day plus time, the same label as
                // a start more than two days ahead.
                if(start_time < date_start){//今天之前
                    str = getDateShowMonthDaySepBar(m.getMicroClass().getStartTimestamp())+" "+TimeUtil.getTimeShowHourMin(start_time);
                }else if(start_time < date_tomorrow){//今天
                    str = context.getString(R.string.feo_text_today)+TimeUtil.getTimeShowHourMin(start_time);
                }else if(start_time < date_after_tomorrow){//明天
                    str = context.getString(R.string.feo_text_tomorrow)+TimeUtil.getTimeShowHourMin(start_time);
                }else if(start_time < (date_after_tomorrow+Constants.SECOND_PER_DAY)){//后天
                    str = context.getString(R.string.feo_text_day_after)+TimeUtil.getTimeShowHourMin(start_time);
                }else{//其他则显示月日和时间
                    str = getDateShowMonthDaySepBar(m.getMicroClass().getStartTimestamp())+" "+TimeUtil.getTimeShowHourMin(start_time);
                }
            }
                break;
            default:
                str = getDateShowMonthDaySepBar(m.getMicroClass().getStartTimestamp());
                break;
        }

        return str;
    }

    /**
     * Calendar.MONTH counts from zero, hence the +1. No zero padding is added, so 5 March shows as
     * "3-5".
     */
    private static String getDateShowMonthDaySepBar(int timestamp){
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(TimeUtil.getTimeInMillis(timestamp));
        return (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.DATE);
    }

    /**
     * Times before yesterday get the full date plus time, yesterday gets the resource word plus
     * time, and today gets the time only.
     */
    public static String getMcMessageTimeString(Context context, int message_time){
        String time_string = "";

        Calendar cal = Calendar.getInstance();

        int date_start = TimeUtil.getTimestamp(TimeUtil.getDateBeginTimeInMillis(cal.getTime().getTime()));

        cal.add(Calendar.DATE, 1);
        int date_tomorrow = TimeUtil.getTimestamp(TimeUtil.getDateBeginTimeInMillis(cal.getTime().getTime()));

        // Stepping back two days from tomorrow lands on yesterday.
        cal.add(Calendar.DATE, -2);
        int date_yesterday = TimeUtil.getTimestamp(TimeUtil.getDateBeginTimeInMillis(cal.getTime().getTime()));

        if(message_time < date_yesterday){
            time_string = TimeUtil.getDateShowYearMonthDay(message_time)+" "+TimeUtil.getTimeShowHourMin(message_time);
        }else if(message_time < date_start){
            time_string = context.getString(R.string.feo_mc_message_yesterday)+" "+TimeUtil.getTimeShowHourMin(message_time);
        }else if(message_time < date_tomorrow){
            time_string = TimeUtil.getTimeShowHourMin(message_time);
        }

        // A time at or after the start of tomorrow matches no branch and yields the empty string.
        return time_string;
    }
}
