/*
 * Tests Magi's worker injection: Api marks its methods with @MethodInject ids, and Screen's
 * TaskWorker fields name a method id through @WorkerInject, so injectWorkers fills those fields.
 * Screen is also the task callback, counting results, cancellations and last callbacks. Tests
 * start work with workOn, wait with get(true), and then run the main looper through
 * deliverCallbacks until the callbacks arrive. The static gate latch keeps method 2 running, so a
 * second call arrives while the first is busy and TYPE_BUSY_IGNORE and TYPE_CANCEL_PREVIOUS can be
 * told apart.
 */
package priv.tb.magi.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import priv.tb.magi.Injection;
import priv.tb.magi.Magi;
import priv.tb.magi.MethodInject;
import priv.tb.magi.WorkerInject;

// The framework needs no app of its own, so the plain Application stands in for MyApplication.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MagiWorkerTest {

    /**
     * Static so Api's method can reach it; setUp makes a new latch with count 1 for each test.
     */
    static CountDownLatch gate;

    public static class Api extends Magi {
        @MethodInject(1)
        String echo(String s) {
            return "echo:" + s;
        }

        @MethodInject(2)
        String waitGate(String s) throws InterruptedException {
            // This blocks until a test counts the gate down, which keeps the first task busy.
            gate.await();
            return s;
        }
    }

    public static class Screen extends EmptyTaskCallback<Object> implements Injection {
        @WorkerInject(id = 1, methodId = 1)
        TaskWorker<String> echo;
        /**
         * Both gated workers use method 2 and differ only in what they do when called while busy.
         */
        @WorkerInject(id = 2, methodId = 2, type = TaskManager.TYPE_BUSY_IGNORE)
        TaskWorker<String> busyIgnore;
        @WorkerInject(id = 3, methodId = 2, type = TaskManager.TYPE_CANCEL_PREVIOUS)
        TaskWorker<String> cancelPrevious;

        List<Object> results = new ArrayList<>();
        int cancellations;
        /**
         * volatile so the waiting loop in deliverCallbacks sees each increment.
         */
        volatile int lasts;

        @Override
        public void comeResult(Task<?> task, Object result) {
            results.add(result);
        }

        @Override
        public void comeCancellation(Task<?> task) {
            cancellations++;
        }

        @Override
        public void comeLast(Task<?> task) {
            lasts++;
        }
    }

    private Screen screen = new Screen();

    @Before
    public void setUp() {
        gate = new CountDownLatch(1);
        // The worker fields stay null until this runs, so it must come before any test uses them.
        new Api().injectWorkers(screen);
    }

    /**
     * A finished task posts its callback just after get() may return, so this runs the main
     * looper until that many tasks have had their last callback.
     */
    private void deliverCallbacks(int tasks) throws InterruptedException {
        // At most 500 rounds of a 10 ms sleep bound the wait, and the loop stops early once lasts
        // reaches the count asked for.
        for (int i = 0; i < 500 && screen.lasts < tasks; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void injectedWorkerRunsMethodAndCallsBackWithResult() throws Exception {
        // get(true) waits for the task to finish before the callbacks are delivered.
        screen.echo.workOn("cat").get(true);
        deliverCallbacks(1);

        assertEquals(1, screen.results.size());
        assertEquals("echo:cat", screen.results.get(0));
    }

    @Test
    public void busyIgnoreDropsWorkWhileBusy() throws Exception {
        Task<String> first = screen.busyIgnore.workOn("first");
        // The first task is still blocked on the gate, so under busy-ignore this call returns null
        // and no task is made.
        Task<String> second = screen.busyIgnore.workOn("second");
        gate.countDown();
        first.get(true);
        deliverCallbacks(1);

        assertNull(second);
        assertEquals(1, screen.results.size());
        assertEquals("first", screen.results.get(0));
    }

    @Test
    public void cancelPreviousCancelsTheRunningWork() throws Exception {
        // The second call cancels the first while it waits on the gate; the gate opens only after
        // both calls are made, so the second can finish.
        Task<String> first = screen.cancelPrevious.workOn("first");
        Task<String> second = screen.cancelPrevious.workOn("second");
        gate.countDown();
        second.get(true);
        // Two last callbacks are expected, one for the cancelled task and one for the finished
        // task.
        deliverCallbacks(2);

        assertTrue(first.isCancelled());
        assertEquals(1, screen.cancellations);
        assertEquals(1, screen.results.size());
        assertEquals("second", screen.results.get(0));
    }
}
