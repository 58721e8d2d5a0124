/*
 * Process-wide holder of the lock settings and launcher of the lock screens. init stores the
 * length and error limit that the keypad screens read, then binds LockService and, once connected,
 * has it register activity lifecycle callbacks. verifyPasswordWhenLaunch records the activity
 * class, which is read back through getMainClass. VerifyPasswordActivity reports each unlock
 * outcome through deblock to the app's listener.
 */
package cn.belvatix.android.passwordlock;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Entry point of the password lock: binds LockService, opens the lock screens and reports unlocks.
 */
public class PasswordManager {

    private static PasswordManager instance;

    private Class mainClass;

    private OnDeblockListener onDeblockListener;

    /**
     * 密码位数
     */
    private int passwordLength;

    /**
     * 解锁时允许输错的次数，用完后关闭解锁页面并回调失败
     */
    private int maxErrorCount;

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized PasswordManager getInstance() {
        if (instance == null) {
            instance = new PasswordManager();
        }
        return instance;
    }

    /**
     * @param lockMills      离开应用多少毫秒后需要验证密码，交给LockService的"lock_mills"
     * @param passwordLength 密码位数
     * @param maxErrorCount  解锁时最多输错几次
     */
    public void init(Application application, int lockMills, int passwordLength, int maxErrorCount) {
        this.passwordLength = passwordLength;
        this.maxErrorCount = maxErrorCount;
        Intent intent = new Intent(application, LockService.class);
        intent.putExtra("lock_mills", (long) lockMills);
        // The bind goes through the Application context and is never unbound here. Registration
        // waits for onServiceConnected, so the lock takes effect only after the bind completes.
        application.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                ((LockService.LockBinder) service).getService().registerActivityLifecycleCallbacks();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
    }

    /**
     * 该页面创建时展示密码锁
     */
    public void verifyPasswordWhenLaunch(Class<? extends Activity> mainClass) {
        this.mainClass = mainClass;
    }

    public Class getMainClass() {
        return mainClass;
    }

    public void setOnDeblockListener(OnDeblockListener onDeblockListener) {
        this.onDeblockListener = onDeblockListener;
    }

    /**
     * The lock counts as on whenever PasswordStorage holds any value.
     */
    public boolean isOpenPassword(Context context) {
        return PasswordStorage.get(context) != null;
    }

    public void openVerifyPasswordActivity(Context context) {
        Intent intent = new Intent(context, VerifyPasswordActivity.class);
        // A context that is not an Activity, such as the Application or a service, has no task of
        // its own, and Android requires NEW_TASK to start an activity from it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void openSetPasswordActivity(Activity activity) {
        activity.startActivity(new Intent(activity, SetPasswordActivity.class));
    }

    public void openClosePasswordActivity(Activity activity) {
        activity.startActivity(new Intent(activity, ClosePasswordActivity.class));
    }

    public void clearPassword(Context context) {
        PasswordStorage.clear(context);
    }

    int getPasswordLength() {
        return passwordLength;
    }

    int getMaxErrorCount() {
        return maxErrorCount;
    }

    /**
     * The listener is optional; with none set, the result is dropped. VerifyPasswordActivity calls
     * this with DEBLOCK and true on a right entry, and with CLOSE_LOCK and false when the errors
     * run out.
     */
    void deblock(DeblockType deblockType, boolean isSuccess) {
        if (onDeblockListener != null) {
            onDeblockListener.onDeblock(deblockType, isSuccess);
        }
    }
}
