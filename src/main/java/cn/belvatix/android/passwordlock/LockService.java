/*
 * Locks the app behind a password screen by watching activity lifecycle events and screen on, off
 * and user-present broadcasts. A bound client sets the delay through the bind intent, reaches the
 * service through LockBinder, and must call registerActivityLifecycleCallbacks before activity
 * tracking starts. When the app goes to the background, or the screen turns off while it is in
 * front, LockRunnable is posted after lockMills. Resuming an activity or turning the screen back
 * on cancels it. When it runs, the runnable either opens the verify screen at once or sets
 * showLock so that the next resumed activity opens it.
 */
package cn.belvatix.android.passwordlock;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;

import cn.belvatix.android.passwordlock.util.Utils;

import com.orhanobut.logger.Logger;

/**
 * Description:使用服务方式监听页面来达到密码锁功能
 */

public class LockService extends Service {
    /**
     * Bound to the thread that builds the service. Every post and removal of lockRunnable goes
     * through this one handler.
     */
    private Handler mainThreadHandler = new Handler();
    /**
     * One shared instance, so removeCallbacks in resume, screen-on and main-activity destroy
     * cancels whichever delay is pending.
     */
    private Runnable lockRunnable = new LockRunnable();
    private Binder binder = new LockBinder();
    private ScreenBroadcastReceiver receiver = new ScreenBroadcastReceiver();

    /**
     * 离开后应用程序多久需要验证密码
     */
    private long lockMills;

    /**
     * 是否锁屏
     */
    private boolean lockScreen;

    /**
     * 是否需要展示密码锁界面
     */
    private boolean showLock;
    /**
     * Only the first lock shown is deferred through the handler; the flag is cleared once that
     * happens.
     */
    private boolean isFirstIn = true;

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.d("LockService " + toString() + " onCreate.");

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(receiver, filter);
    }

    /**
     * The delay defaults to 30000 ms when the extra is absent. lockMills stays 0 until a bind
     * happens, so a lock posted before binding runs without delay.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        //离开应用多少毫秒后需要验证密码
        lockMills = intent.getLongExtra("lock_mills", 30 * 1000);
        return binder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.d("LockService " + toString() + " onDestroy.");
        // Pairs with the registration in onCreate.
        unregisterReceiver(receiver);
    }

    /**
     * Until a client calls this, only screen broadcasts reach the service.
     */
    public void registerActivityLifecycleCallbacks() {
        Logger.d("register activity life cycle callbacks.");
        getApplication().registerActivityLifecycleCallbacks(callbacks);
    }

    private Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            Class mainClazz = PasswordManager.getInstance().getMainClass();
            if(mainClazz == activity.getClass()) {
                Logger.d("首次启动展示密码输入界面");
                // The launching intent can pass showLock=false to skip the lock; it defaults to
                // true. showPasswordLock clears the flag, so the onActivityResumed that follows
                // does not open the verify screen a second time.
                showLock = activity.getIntent().getBooleanExtra("showLock", true);
                showPasswordLock(activity);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            Logger.d(activity.getClass().getSimpleName() + " onActivityResumed");
            // Returning before the delay ends cancels the lock. For example, with 30000 ms, coming
            // back after 10 s leaves showLock unchanged.
            mainThreadHandler.removeCallbacks(lockRunnable);
            showPasswordLock(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            boolean hasPassword = PasswordManager.getInstance().isOpenPassword(activity);
            // The lock is scheduled only when this stop leaves the whole app in the background,
            // not when moving between its own activities.
            if (Utils.isBackground(activity) && hasPassword) {
                Logger.d("Application is to background，" + lockMills / 1000 + "seconds later,the app will be locked.");
                mainThreadHandler.postDelayed(lockRunnable, lockMills);
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            Class mainClazz = PasswordManager.getInstance().getMainClass();
            if(mainClazz == activity.getClass()) {
                // Drops a pending lock once the main activity is gone.
                mainThreadHandler.removeCallbacks(lockRunnable);
            }
        }
    };

    private void showPasswordLock(final Activity activity) {
        boolean hasPassword = PasswordManager.getInstance().isOpenPassword(activity);

        //判断该用户是否设置了密码
        if (!hasPassword) {
            // Resets a request raised earlier, so it cannot open the verify screen later.
            showLock = false;
        } else {
            if (showLock) {
                Logger.d("show lock activity");
                showLock = false;
                //第一次打开app时通过Handler投递到消息队列后再进入密码界面
                if(isFirstIn) {
                    isFirstIn = false;
                    // A delay of 0 still defers opening until the current lifecycle callback of
                    // the first activity has returned.
                    mainThreadHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            PasswordManager.getInstance().openVerifyPasswordActivity(activity);
                        }
                    }, 0);
                } else {
                    PasswordManager.getInstance().openVerifyPasswordActivity(activity);
                }
            }
        }
    }

    private class ScreenBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (!PasswordManager.getInstance().isOpenPassword(context)) {
                Logger.d("用户未设置密码，不监控锁屏");
                return;
            }

            // Screen events count only while the app is in front; locking from the background goes
            // through onActivityStopped.
            if(Utils.isBackground(context)) {
                Logger.d("应用处于后台，不监控锁屏");
                return;
            }

            String action = intent.getAction();
            Logger.d("Screen State = " + action);
            if (Intent.ACTION_USER_PRESENT.equals(action)
                    || Intent.ACTION_SCREEN_ON.equals(action)) {
                lockScreen = false;
                mainThreadHandler.removeCallbacks(lockRunnable);
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                lockScreen = true;
                // The lock runs only if the screen stays off for the full lockMills; a screen-on
                // or user-present event in between removes it.
                mainThreadHandler.postDelayed(lockRunnable, lockMills);
            }
        }
    }

    private class LockRunnable implements Runnable {
        @Override
        public void run() {
            if (lockScreen) {
                Logger.d("User has off screen and need lock application.");
                showLock = true;
                // If the app is in front, the verify screen opens now; otherwise showLock makes
                // the next resumed activity open it.
                if(!Utils.isBackground(getApplicationContext())) {
                    PasswordManager.getInstance().openVerifyPasswordActivity(getApplicationContext());
                }
            } else {
                // Reaching here after a background delay means the user did not come back in time.
                if (Utils.isBackground(getApplicationContext())) {
                    Logger.d("Application is stay background too long,lock app.");
                    showLock = true;
                } else {
                    Logger.d("Doesn't need lock app.");
                }
            }
        }
    }

    /**
     * Lets a client in the same process get the service instance directly.
     */
    public class LockBinder extends Binder {
        public LockService getService() {
            return LockService.this;
        }
    }
}
