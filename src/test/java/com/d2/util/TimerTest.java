/*
 * Checks timing helpers: a repeating Timer that keeps firing though its listener throws, an
 * AlarmQueue that runs delayed tasks by due time, and a RunnableQueueThread that runs tasks one
 * after another and outlives a failing one.
 */
package com.d2.util;

import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

import com.d2.util.thin.AlarmQueue;
import com.d2.util.thin.RunnableQueueThread;
import com.d2.util.thread.ThreadPool;

class TimerTest {

    @Test
    void recurringTimerKeepsFiringThroughListenerFaultsAndAlarmQueueRunsDueEvents() throws Exception {
        final CountDownLatch fired = new CountDownLatch(3);
        // Every call throws, so reaching a count of three shows that the exception does not stop
        // later firings.
        Timer timer = new Timer(new TimerListener() {
            public void timerExpired(Timer t) {
                fired.countDown();
                throw new IllegalStateException("listener fault " + fired.getCount());
            }
        }, 20, true, new ThreadPool(null, "test"));
        // The Timer runs as a Runnable on its own thread here, and start() is called once that
        // thread is running.
        Thread runner = new Thread(timer);
        runner.start();
        timer.start();
        assertTrue(fired.await(5, TimeUnit.SECONDS));
        // disable ends the run loop, which the join and isAlive check confirm.
        timer.disable();
        runner.join(5000);
        assertFalse(runner.isAlive());

        AlarmQueue queue = new AlarmQueue();
        Thread qt = new Thread(queue);
        qt.start();
        // A StringBuffer, because the tasks append from the queue's thread while the test thread
        // reads the result later.
        final StringBuffer order = new StringBuffer();
        final CountDownLatch done = new CountDownLatch(2);
        queue.delay(80, () -> { order.append("late"); done.countDown(); });
        // Queued second but due first, so early runs before late.
        queue.delay(10, () -> { order.append("early,"); done.countDown(); });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        queue.stop();
        qt.join(5000);
        assertEquals("early,late", order.toString());
    }

    @Test
    void queueThreadRunsTasksInOrderAndSurvivesFailures() throws Exception {
        RunnableQueueThread worker = new RunnableQueueThread();
        final AtomicInteger sum = new AtomicInteger();
        final CountDownLatch done = new CountDownLatch(1);
        worker.add(() -> sum.addAndGet(1));
        // The throwing task sits between two good ones; a sum of 11 shows the third task still ran
        // after it.
        worker.add(() -> { throw new RuntimeException("task fails"); });
        worker.add(() -> { sum.addAndGet(10); done.countDown(); });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(11, sum.get());
        // die asks the worker to stop; the join and isAlive check confirm that its thread ends.
        worker.die();
        worker.join(5000);
        assertFalse(worker.isAlive());
    }
}
