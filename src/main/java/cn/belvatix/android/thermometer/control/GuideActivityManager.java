/*
 * Queues guide activities and dialogs and shows them one at a time, with every queued activity
 * going before any dialog. A ReentrantLock serves as a busy flag: showing an item takes it, and
 * setUnLocked releases it and shows the next. Items are only peeked, so the shown head stays
 * queued until removeActivityHead or removeDialogHead drops it; that removal has to happen before
 * setUnLocked or the same item is shown again.
 */
package cn.belvatix.android.thermometer.control;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.orhanobut.logger.Logger;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.locks.ReentrantLock;

public class GuideActivityManager {
    private static GuideActivityManager instance = new GuideActivityManager();
    /**
     * Holds activity classes in arrival order; addActivity skips duplicates.
     */
    private final Queue<Class<?>> activityQueue;
    private final Queue<AlertDialog.Builder> dialogQueue;
    private final ReentrantLock lock;

    public static GuideActivityManager getInstance() {
        return instance;
    }

    private GuideActivityManager() {
        activityQueue = new LinkedBlockingQueue<>();
        dialogQueue = new LinkedBlockingQueue<>();
        lock = new ReentrantLock();
    }

    /**
     * Queuing does not display anything; showNextActivity must be called to start the head.
     */
    public void addActivity(Class<?> clazz) {
        synchronized (activityQueue) {
            try {
                if (!activityQueue.contains(clazz)) {
                    activityQueue.offer(clazz);
                    Logger.d("add activity: " + clazz.getName());

                    String result = "";
                    for (Class<?> c : activityQueue) {
                        result += c.getName() + "|";
                    }
                    Logger.d("current classes: " + result);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void showNextActivity(Context context) {
        String result = "";
        for (Class<?> c : activityQueue) {
            result += c.getName() + "|";
        }
        Logger.d("clear activity, current classes: " + result + "| lock status is: " +
                lock.isLocked());
        // While an item is showing, the call returns without doing anything.
        if (!lock.isLocked()) {
            try {
                synchronized (activityQueue) {
                    Logger.d("enter queue");
                    Class<?> clazz = activityQueue.peek();
                    if (clazz != null) {
                        Logger.d("clear activity: " + clazz.getName());
                        Intent intent = new Intent(context, clazz);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        // The lock is taken before starting the activity so a second call made
                        // meanwhile sees it busy.
                        setLocked();
                        context.startActivity(intent);
                    } else {
                        // An empty activity queue hands over to the dialog queue.
                        showNextDialog(context);
                        Logger.d("no activity to be cleared, start clear dialog");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void addDialog(android.support.v7.app.AlertDialog.Builder builder) {
        synchronized (dialogQueue) {
            try {
                dialogQueue.offer(builder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void showNextDialog(Context context) {
        // Pending activities take priority, so the call is redirected to showNextActivity.
        if (!hasActivity()) {
            if(!lock.isLocked()) {
                synchronized (dialogQueue) {
                    AlertDialog.Builder builder = dialogQueue.peek();
                    if (builder != null) {
                        setLocked();
                        builder.show();
                    }
                }
            }
        } else {
            Logger.d("still have activities, can't clear dialog");
            showNextActivity(context);
        }
    }

    private void setLocked() {
        // ReentrantLock is owned by the calling thread and counts holds, so each lock needs one
        // unlock on that same thread.
        synchronized (lock) {
            lock.lock();
        }
        Logger.d("locked");
    }

    public void setUnLocked(Context context) {
        synchronized (lock) {
            // unlock throws IllegalMonitorStateException when the current thread does not hold the
            // lock, so this must run on the thread that called setLocked.
            lock.unlock();
        }
        Logger.d("unlocked");
        showNextActivity(context);
    }

    public void removeActivityHead(Class<?> clazz) {
        synchronized (activityQueue) {
            // Removes the class wherever it sits in the queue, not only at the head.
            activityQueue.remove(clazz);
            Logger.d("remove activity: " + clazz.getName());
        }
    }

    public void removeDialogHead(android.support.v7.app.AlertDialog.Builder builder) {
        synchronized (dialogQueue) {
            dialogQueue.remove(builder);
        }
    }

    public boolean isLocked() {
        return lock.isLocked();
    }

    private boolean hasActivity() {
        synchronized (activityQueue) {
            return activityQueue.peek() != null;
        }
    }

}
