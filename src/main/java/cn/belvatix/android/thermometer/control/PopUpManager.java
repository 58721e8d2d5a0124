/*
 * Shows queued views one at a time by making the head view visible, using a ReentrantLock as a
 * busy flag that setUnLocked releases before showing the next. The shown view stays queued, so
 * removeViewHead has to be called before setUnLocked, otherwise the same view is made visible
 * again.
 */
package cn.belvatix.android.thermometer.control;

import android.content.Context;
import android.view.View;

import com.orhanobut.logger.Logger;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.locks.ReentrantLock;

public class PopUpManager {
    private Queue<View> viewQueue;
    private ReentrantLock lock;
    private Context context;

    public PopUpManager(Context context) {
        this.viewQueue = new LinkedBlockingQueue<>();
        this.lock = new ReentrantLock();
        this.context = context;
    }

    public void addView(View view) {
        synchronized (viewQueue) {
            try {
                // Duplicate views are ignored, and nothing is shown until showNextView is called.
                if (!viewQueue.contains(view)) {
                    viewQueue.offer(view);
                    Logger.d("add view: " + view.getId());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void showNextView() {
        if (!lock.isLocked()) {
            try {
                synchronized (viewQueue) {
                    Logger.d("enter queue");
                    // peek leaves the view queued; the lock is taken only when a view exists, so
                    // an empty queue leaves the manager idle.
                    View view = viewQueue.peek();
                    if (view != null) {
                        Logger.d("clear view: " + view.getId());
                        view.setVisibility(View.VISIBLE);
                        setLocked();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setLocked() {
        synchronized (lock) {
            lock.lock();
        }
        Logger.d("locked");
    }

    public void setUnLocked() {
        synchronized (lock) {
            // Must run on the thread that called setLocked, since ReentrantLock throws
            // IllegalMonitorStateException otherwise.
            lock.unlock();
        }
        Logger.d("unlocked");
        showNextView();
    }

    public void removeViewHead(View view) {
        synchronized (viewQueue) {
            // Removes the view from any position in the queue.
            viewQueue.remove(view);
            Logger.d("remove view: " + view.getId());
        }
    }

    public boolean isLocked() {
        return lock.isLocked();
    }

    public boolean hasView() {
        synchronized (viewQueue) {
            return viewQueue.peek() != null;
        }
    }

}
