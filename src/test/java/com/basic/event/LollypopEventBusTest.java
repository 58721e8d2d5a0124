/*
 * Checks which thread each kind of LollypopEventBus listener runs on. An OnEventPosting listener
 * runs at once on the posting thread. An OnEvent listener is queued to the main looper and runs
 * only when that looper is idled. Both listeners record the thread they ran on in lists the test
 * inspects, and postFromWorker posts from a fresh thread, joining it before any assertion.
 */
package com.basic.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.basic.thread.LollypopUIThread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LollypopEventBusTest {

    private final List<Thread> uiThreads = new ArrayList<>();
    private final List<Thread> postingThreads = new ArrayList<>();
    private final OnEvent onEvent = new OnEvent() {
        @Override
        public void onReceived(LollypopEvent event) {
            uiThreads.add(Thread.currentThread());
        }
    };
    private final OnEventPosting onEventPosting = new OnEventPosting() {
        @Override
        public void onReceived(LollypopEvent event) {
            postingThreads.add(Thread.currentThread());
        }
    };

    /**
     * Joining before returning means the post has finished when the caller checks the lists, and
     * the returned thread can be compared with assertSame.
     */
    private Thread postFromWorker(final LollypopEvent event) throws InterruptedException {
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                LollypopEventBus.post(event);
            }
        });
        worker.start();
        worker.join();
        return worker;
    }

    @Test
    public void workerPostReachesOnEventOnUiThreadAndPostingListenerOnWorker() throws Exception {
        LollypopUIThread.init();
        LollypopEventBus.register(onEvent);
        LollypopEventBus.register(onEventPosting);
        try {
            Thread worker = postFromWorker(new LollypopEvent<>("INIT_STORAGE"));
            assertEquals(1, postingThreads.size());
            assertSame(worker, postingThreads.get(0));
            // Delivery to the UI listener is only queued at this point; nothing runs until the
            // main looper is idled.
            assertTrue(uiThreads.isEmpty());

            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, uiThreads.size());
            assertSame(Looper.getMainLooper().getThread(), uiThreads.get(0));
        } finally {
            LollypopEventBus.unregister(onEvent);
            LollypopEventBus.unregister(onEventPosting);
        }
    }

    @Test
    public void unregisterStopsDeliveryEvenOfAPendingEvent() throws Exception {
        LollypopUIThread.init();
        LollypopEventBus.register(onEvent);
        // The event is already queued on the main looper when the worker returns. Unregistering
        // before idling must drop it, and the later post from the test thread must not reach the
        // listener either.
        postFromWorker(new LollypopEvent<>("pending"));
        LollypopEventBus.unregister(onEvent);
        shadowOf(Looper.getMainLooper()).idle();
        LollypopEventBus.post(new LollypopEvent<>("after"));
        assertTrue(uiThreads.isEmpty());
    }
}
