/*
 * Checks that LollypopThreadPool gives one handler per name. Each handler runs its posts on its
 * own worker thread, which carries that name and is reused across posts.
 */
package com.basic.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LollypopThreadPoolTest {

    /**
     * Waits up to five seconds so that a handler that never runs the task fails the test instead
     * of hanging it. The latch also makes the thread stored in ran visible to the caller.
     */
    private Thread runOn(LollypopHandler handler) throws InterruptedException {
        final Thread[] ran = new Thread[1];
        final CountDownLatch done = new CountDownLatch(1);
        handler.post(new Runnable() {
            @Override
            public void run() {
                ran[0] = Thread.currentThread();
                done.countDown();
            }
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        return ran[0];
    }

    @Test
    public void eachNameHasItsOwnReusedWorkerThread() throws Exception {
        LollypopThreadPool pool = LollypopThreadPool.getInstance();
        assertSame(pool.get("INIT_STORAGE"), pool.get("INIT_STORAGE"));

        Thread storage = runOn(pool.get("INIT_STORAGE"));
        assertEquals("INIT_STORAGE", storage.getName());
        assertNotSame(Thread.currentThread(), storage);
        // The next task on the same handler must run on the very same thread.
        assertSame(storage, runOn(pool.get("INIT_STORAGE")));
        assertEquals("QINIU", runOn(pool.get("QINIU")).getName());
    }
}
