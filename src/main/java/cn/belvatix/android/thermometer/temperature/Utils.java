/*
 * Converts Celsius readings into the user's chosen unit with half-up rounding, moves stored
 * timestamps into the current time zone, and picks which reading a chart shows for a day.
 * calibrateTime writes calTimeStamp into the model, and getChartShow sorts on that field, so
 * readings must be calibrated before they are ordered.
 */
package cn.belvatix.android.thermometer.temperature;

import android.content.Context;

import cn.belvatix.android.thermometer.ble.utils.UnitServiceUtil;
import cn.belvatix.android.thermometer.temperature.storage.TemperatureModel;
import cn.belvatix.android.thermometer.temperature.storage.UnitType;

import com.basic.util.TimeUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Unit and time helpers of the temperature module. The unit is the one the device unit is kept
 * in (UnitServiceUtil), so the app setting and the thermometer share it.
 */
public class Utils {

    /**
     * Every stored value that UnitType.fromInt does not map to FAHRENHEIT counts as Celsius.
     */
    public static boolean isUnitCentigrade(Context context) {
        return UnitType.fromInt(UnitServiceUtil.getData(context)) != UnitType.FAHRENHEIT;
    }

    public static void saveTemperatureUnit(Context context, UnitType unitType) {
        // Anything but FAHRENHEIT, null included, is saved as Celsius.
        if (unitType == UnitType.FAHRENHEIT) {
            UnitServiceUtil.setFahrenheit(context);
        } else {
            UnitServiceUtil.setCentigrade(context);
        }
    }

    /**
     * The Celsius value in the user's unit, rounded half up to the given decimals.
     */
    public static float showTemperatureByUnit(Context context, float celsius, int decimals) {
        // Example: 37.0 °C with Fahrenheit chosen gives 37 * 9 / 5 + 32 = 98.6, which is then
        // rounded to the requested decimals.
        return round(isUnitCentigrade(context) ? celsius : celsius * 9 / 5 + 32, decimals);
    }

    public static double convertFahrToCesius(double fahrenheit) {
        // Inverse of the conversion in showTemperatureByUnit: 98.6 °F gives (98.6 - 32) * 5 / 9 =
        // 37.0 °C.
        return (fahrenheit - 32) * 5 / 9;
    }

    /**
     * Lower or upper bound of the chart band in the user's unit: 35.5-37.5 °C, 95.8-99.8 °F.
     */
    public static float getTemperatureLimit(Context context, boolean lower, int decimals) {
        if (isUnitCentigrade(context)) {
            return round(lower ? 35.5f : 37.5f, decimals);
        }
        return round(lower ? 95.8f : 99.8f, decimals);
    }

    private static float round(float value, int decimals) {
        // Float.toString yields the shortest decimal that identifies the float, so 36.455f rounds
        // from "36.455" to 36.46 at two decimals; building the BigDecimal from the float itself
        // would round its exact binary value instead.
        return new BigDecimal(Float.toString(value)).setScale(decimals, RoundingMode.HALF_UP).floatValue();
    }

    /**
     * Sets calTimeStamp: the timestamp moved from the zone it was recorded in to the current one.
     * A null model is handed back as it is.
     */
    public static TemperatureModel calibrateTime(TemperatureModel bbt) {
        if (bbt != null) {
            // Recomputes from timestamp every time, never from calTimeStamp, so calling it again
            // on the same model gives the same result.
            String orgTimeZoneId = TimeUtil.getTimeZoneIdFromInt(bbt.getTimeZone());
            bbt.setCalTimeStamp(TimeUtil.getTimeByTimeZone(orgTimeZoneId, TimeUtil.getDefaultTimeZoneId(), bbt.getTimestamp()));
        }
        return bbt;
    }

    /**
     * The first reading whose calibrated time equals timestamp, or null.
     */
    public static TemperatureModel getSingleFromListByTime(int timestamp, List<TemperatureModel> list) {
        for (TemperatureModel bbt : list) {
            // Calibrates each reading it inspects as a side effect; elements must not be null,
            // since calibrateTime would hand the null back to getCalTimeStamp.
            if (calibrateTime(bbt).getCalTimeStamp() == timestamp) {
                return bbt;
            }
        }
        return null;
    }

    /**
     * The day's readings that are not deleted, the one to chart first: a user-selected reading,
     * then normal before abnormal ones, the latest first.
     */
    public static List<TemperatureModel> getChartShow(Context context, List<TemperatureModel> dayReadings) {
        List<TemperatureModel> show = new ArrayList<>();
        for (TemperatureModel bbt : dayReadings) {
            if (!bbt.isDeleted()) {
                show.add(bbt);
            }
        }
        // The comparator reads calTimeStamp without calibrating, so readings must be calibrated
        // before they are passed in.
        Collections.sort(show, new Comparator<TemperatureModel>() {
            @Override
            public int compare(TemperatureModel lhs, TemperatureModel rhs) {
                if (lhs.isUserSelected() != rhs.isUserSelected()) {
                    // A user-selected reading sorts first even when it is abnormal.
                    return lhs.isUserSelected() ? -1 : 1;
                }
                if (lhs.isAbnormal() != rhs.isAbnormal()) {
                    return lhs.isAbnormal() ? 1 : -1;
                }
                // Example: two unselected normal readings at calTimeStamp 100 and 200 sort as 200,
                // then 100.
                return rhs.getCalTimeStamp() - lhs.getCalTimeStamp();
            }
        });
        return show;
    }
}
