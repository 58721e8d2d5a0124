/*
 * Stores the temperature unit as an int in the private preferences file "TEMPERATURE_UNIT", under
 * a key of the same name: 2 for Celsius and 1 for Fahrenheit. getData returns 0 when neither has
 * been saved.
 */
package cn.belvatix.android.thermometer.ble.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class UnitServiceUtil {
	private final static String KEY="TEMPERATURE_UNIT";
	private static final String TAB= KEY;
	
	public static void setData(Context context,byte[] data) {
		if (data != null && data.length > 0) {
			byte unitType = data[0];
			// Unit byte 0 selects Celsius and any other value selects Fahrenheit. A null or empty
			// array changes nothing.
			if (unitType == 0) {
				setCentigrade(context);
			} else {
				setFahrenheit(context);
			}
		}
		
	}
	
	public static int getData(Context context){
		return context.getSharedPreferences(TAB, Context.MODE_PRIVATE).getInt(KEY, 0);
	}

	public static void setCentigrade(Context context) {
		SharedPreferences pref= context.getSharedPreferences(TAB, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = pref.edit();
		ed.putInt(KEY, 2);
		ed.apply();
	}

	public static void setFahrenheit(Context context) {
		SharedPreferences pref= context.getSharedPreferences(TAB, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = pref.edit();
		ed.putInt(KEY, 1);
		ed.apply();
	}
	
	
}
