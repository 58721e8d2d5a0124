/*
 * Static registry that maps each activity to a custom ActionBar and stores the resource ids used
 * to build the default one. initialize fills those ids, and addDefault then builds a bar from
 * them. The title and right-icon calls look the bar up by activity and do nothing when none is
 * registered.
 */
package com.basic.activity;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class BelvatixBar {
    /**
     * Holds strong references to its activities until removeActionBar is called, which
     * BaseActivity does in onDestroy.
     */
    private static final Map<AppCompatActivity, ActionBar> actionBarMap = new HashMap<>();

    private static int resourceId;  // BarTitle样式ID
    private static int barDefaultTitleId; // 默认标题ID
    private static int barDefaultBackId;  // 默认返回ID
    private static int barDefaultRightIconId; // 默认右侧ID
    private static int mainColorResId; // 颜色

    /**
     * 初始化控件
     */
    public static void initialize(int resourceId, int barDefaultTitleId, int barDefaultBackId,
                                  int barDefaultRightIconId, int mainColorResId) {
        // All five ids stay 0 until this runs, so it must be called first for addDefault and
        // getMainColorResId to give real values.
        BelvatixBar.resourceId = resourceId;
        BelvatixBar.barDefaultTitleId = barDefaultTitleId;
        BelvatixBar.barDefaultBackId = barDefaultBackId;
        BelvatixBar.barDefaultRightIconId = barDefaultRightIconId;
        BelvatixBar.mainColorResId = mainColorResId;
    }

    /**
     * 使用默认TitleBar布局文件
     */
    public static void addDefault(AppCompatActivity activity) {
        ActionBar actionBar = new ActionBar(activity, resourceId, barDefaultTitleId,
                barDefaultBackId, barDefaultRightIconId);
        // Replaces any bar already registered for the same activity.
        actionBarMap.put(activity, actionBar);
    }

    /**
     * 添加特定的ActionBar
     */
    public static void addActionBar(AppCompatActivity activity, ActionBar actionBar) {
        actionBarMap.put(activity, actionBar);
    }

    /**
     * 删除ActionBar
     */
    public static void removeActionBar(AppCompatActivity activity) {
        if (actionBarMap.containsKey(activity)) {
            actionBarMap.remove(activity);
        }
    }

    public static void setDefaultActionBarTitle(AppCompatActivity activity, String title) {
        ActionBar actionBar = actionBarMap.get(activity);
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    public static void showDefaultActionBarRight(AppCompatActivity activity,
                                                 View.OnClickListener click) {
        ActionBar actionBar = actionBarMap.get(activity);
        if (actionBar != null) {
            actionBar.showRightIcon(click);
        }
    }

    /**
     * 主题背景颜色
     */
    public static int getMainColorResId() {
        // Returns 0 before initialize, which SystemBarUtils treats as no tint color.
        return mainColorResId;
    }
}
