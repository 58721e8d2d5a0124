/*
 * Tracks foreground state by counting started activities in lifecycle callbacks registered in
 * onCreate. Subclasses override showApplication and gotoBackground to react to the changes. They
 * can also call isMainProcess to tell the main process from any other.
 */
package com.basic.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Process;

/**
 * Counts the started activities of the app: the first start calls showApplication, the last stop
 * calls gotoBackground. An activity recreated for a configuration change counts as staying shown.
 */
public class BaseApplication extends Application {
    private int startedCount;
    /**
     * Carries across the gap between a stop and the next start whether the stopped activity was
     * changing configuration; the next start clears it.
     */
    private boolean changingConfigurations;

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                // On a rotation, the stop drops the count from 1 to 0 with the flag true, so
                // gotoBackground is not called. The new instance's start raises it from 0 to 1
                // with the flag still true, so showApplication is skipped, and then the flag is
                // cleared.
                if (++startedCount == 1 && !changingConfigurations) {
                    showApplication();
                }
                changingConfigurations = false;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                changingConfigurations = activity.isChangingConfigurations();
                // Moving between activities starts the next one before stopping the last, so the
                // count goes 1, 2, 1, never reaches 0, and no callback fires.
                if (--startedCount == 0 && !changingConfigurations) {
                    gotoBackground();
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * 是否是主进程: the process whose name is the package name.
     */
    protected boolean isMainProcess() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == Process.myPid()) {
                return getPackageName().equals(info.processName);
            }
        }
        // Reached when no running process has this pid, and the process is then not treated as the
        // main one.
        return false;
    }

    /**
     * 应用进入前台
     */
    protected void showApplication() {
    }

    /**
     * 应用进入后台
     */
    protected void gotoBackground() {
    }
}
