/*
 * Reads bytes 14 and 16 of a BLE scan record to decide whether to skip connecting and to store a
 * version flag. The flag is kept in the private preferences file "VERSION_FLAG" under a boolean
 * key of the same name.
 */
package cn.belvatix.android.thermometer.ble.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class ScanInfoUtils {
    private static final String VERSION_FLAG = "VERSION_FLAG";


    /**
     * advertising data 第14个byte为补丁版本号，第16个byte为标识位
     */
    public static boolean doNotConnect(byte[] scanRecord){
        boolean result=false;
        //第14个byte 补丁号大于0且第16个byte为0时不进行体温算法
        if (scanRecord!=null&&scanRecord.length>=17&&scanRecord[14]>0&&scanRecord[16]==0){
            result=true;
        }
        return result;
    }

    /**
     * advertising data 第16个byte >1，或第14与第16个byte均为0时，记录版本标识
     */
    public static void setVersionFlag(Context context,byte[] scanRecord){
        SharedPreferences prefs = context.getSharedPreferences(VERSION_FLAG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Any record that fails the test writes false, null and short ones included, so each call
        // overwrites the earlier flag.
        if (scanRecord!=null&&scanRecord.length>=17&&(scanRecord[16]>1||(scanRecord[14]==0&&scanRecord[16]==0))){
            editor.putBoolean(VERSION_FLAG,true);
        }else {
            editor.putBoolean(VERSION_FLAG,false);
        }
        editor.apply();
    }

    public static boolean isOldVersionFlag(Context context){
        SharedPreferences prefs = context.getSharedPreferences(VERSION_FLAG, Context.MODE_PRIVATE);
        return prefs.getBoolean(VERSION_FLAG, false);
    }
}
