/*
 * Makes the status bar translucent on API 19 and up. It then draws a tint behind the bar through
 * SystemBarTint, colored with BelvatixBar's main color when one was set.
 */
package com.basic.activity;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.Window;
import android.view.WindowManager;

import com.basic.util.CommonUtil;

/**
 * 沉浸式状态栏调整
 */
public class SystemBarUtils {

    /**
     * 修改状态栏颜色，支持4.4以上版本
     */
    public static void setSystemBarColor(Activity activity) {
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(activity, true);
        }

        // 创建状态栏的管理实例
        SystemBarTint tintManager = new SystemBarTint(activity);
        // 激活状态栏设置
        tintManager.setStatusBarTintEnabled(true);

        // 调整颜色
        int mainColorId = BelvatixBar.getMainColorResId();
        // Zero means BelvatixBar.initialize has not supplied a color. The tint is still enabled,
        // but no tint color is set here.
        if (mainColorId != 0) {
            int color = CommonUtil.getColor(activity, mainColorId);
            tintManager.setStatusBarTintColor(color); //状态栏背景色
        }
    }

    /**
     * 使状态栏透明
     * 需要设置这个才能设置状态栏的颜色
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private static void setTranslucentStatus(Activity activity, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // on set to true adds the translucent-status flag, and false clears it. Every other
            // window flag stays as it was.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        // Writing the params back is what applies the changed flags to the window.
        win.setAttributes(winParams);
    }
}
