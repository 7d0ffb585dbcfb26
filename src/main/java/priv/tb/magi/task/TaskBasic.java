/*
 * Implements a one-shot, cancellable task whose whole state lives in one AtomicInteger. start
 * moves the state from NEW to LOADED and hands the task to getExecutor(). run moves it from LOADED
 * to RUNNING, calls process(), stores the value or throwable in outcome and sets the final state.
 * Cancellation is an extra low bit over the even state codes, so a task cancelled mid-run keeps
 * running to its end but sends no result callback. Threads blocked in get wait on a lock-free
 * stack of WaitNodes that finishCompletion drains, and every callback reaches the main thread
 * through the shared TaskHandler.
 */
package priv.tb.magi.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.LockSupport;

/**
 * 可取消、可阻塞等待结果的任务基类，结果、异常、取消和信号通过主线程Handler回调
 */
public abstract class TaskBasic<V> extends TaskSignal implements Task<V>, Runnable {

    /**
     * Bit 0 is free because every state code is even. For example, cancelling while RUNNING (4)
     * gives 5, and a later normal finish gives 7, which getState reports as 6.
     */
    private static final byte FLAG_CANCEL = 0x1;

    private AtomicInteger state = new AtomicInteger(STATE_NEW);//当前计划状态码
    /**
     * Written before the final-state CAS, whose volatile semantics make it visible to any thread
     * that then reads a finished state.
     */
    private Object outcome;//结果或抛出或null
    /**
     * Non-null only while run is executing, so cancel(true) has a thread to interrupt only during
     * that time.
     */
    private volatile Thread runner;//执行线程
    /**
     * Head of the stack of threads blocked in get. awaitDone pushes nodes onto it, and
     * finishCompletion takes the whole stack at once.
     */
    private AtomicReference<WaitNode> waiters = new AtomicReference<>(null);//保存按获取任务结果阻塞的线程

    @Override
    public boolean start() {
        // Only the first call from NEW succeeds. A second start, or a start after cancel (state
        // 11), returns false and submits nothing.
        if (state.compareAndSet(STATE_NEW, STATE_LOADED)) {//单线程状态转变
            getExecutor().execute(this);
            return true;
        }
        return false;
    }

    /**
     * 唤醒并清除所有被阻塞的waiter
     */
    protected void finishCompletion() {
        WaitNode q;
        for (;;) {
            if ((q = waiters.get()) == null) {
                break;
            }
            // Detaches the whole stack in one CAS. If the CAS fails, another waiter changed the
            // head, so the loop reloads it.
            if (waiters.compareAndSet(q, null)) {
                for (;;) {
                    Thread thread = q.thread;
                    if (thread != null) {
                        // A null thread marks the node as dequeued; awaitDone checks for this and
                        // re-queues the node if it must keep waiting.
                        q.thread = null;
                        LockSupport.unpark(thread);
                    }
                    WaitNode next = q.next;
                    if (next == null) {
                        break;
                    }
                    q.next = null;
                    q = next;
                }
                break;
            }
        }
    }

    /**
     * 线程正常终止和出现异常
     *
     * @param state 状态值，正常为STATE_RANNORMAL,出现异常为STATE_RANERROR
     * @param notCancelled 若任务未被取消为true
     */
    protected void onRanOver(int state, boolean notCancelled) {
        // A task cancelled before finishing already had its cancellation message posted by cancel,
        // so no result or error message follows.
        if (notCancelled && getCallback() != null) {
            mHandler.sendMessage(Message.obtain(mHandler, state, this));
        }
    }

    private void setFinalState(int trueState) {
        int cur;
        boolean canceled;
        do {//保留取消标志设置最终状态
            cur = state.get();
            canceled = (cur & FLAG_CANCEL) != 0;
        } while (!state.compareAndSet(cur, trueState | (cur & FLAG_CANCEL)));
        onRanOver(trueState, !canceled);
    }

    @Override
    public void run() {
        // A task cancelled before it ran holds state 11, so this CAS fails and process() is never
        // called.
        if (state.compareAndSet(STATE_LOADED, STATE_RUNNING)) {
            runner = Thread.currentThread();
            SignalThread signalThread = runner instanceof SignalThread ? (SignalThread) runner : null;
            if (signalThread != null) {
                // Lets TaskSignal.mySignal() find this task from inside process(). The finally
                // block clears it, so the reused pool thread no longer points at this task.
                signalThread.signalRef = new WeakReference<TaskSignal>(this);
            }

            try {
                outcome = process();
                setFinalState(STATE_RANNORMAL);
            } catch (Throwable ex) {
                outcome = ex;
                setFinalState(STATE_RANERROR);
            } finally {
                //释放全部被阻塞的线程
                finishCompletion();
                if (signalThread != null) {
                    signalThread.signalRef = null;
                }
                runner = null;
            }
        }
    }

    /**
     * cancel calls this only after its CAS sets the flag, so the cancellation message is posted
     * once per task.
     */
    protected void onCancelled() {
        if (getCallback() != null) {
            mHandler.sendMessage(Message.obtain(mHandler, STATE_RANCANCELLED, this));
        }
    }

    /**
     * 已取消的任务再次取消时不会重复回调
     */
    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        int cur;
        for (;;) {
            cur = state.get();
            // A finished task, including one already cancelled (10 or 11), cannot be cancelled
            // again.
            if (cur >= STATE_RANNORMAL) {
                return false;
            }
            // A task not yet running (0 or 2) goes straight to 11 and is finished. A running task
            // (4) only gains the flag and becomes 5, leaving run to set the final state.
            int next = (cur < STATE_RUNNING ? STATE_RANCANCELLED : cur) | FLAG_CANCEL;
            // The state is already 5, so a repeat cancel on a running task may interrupt again and
            // return true, but it sends no second callback.
            if (cur == next) {
                break;
            }
            if (state.compareAndSet(cur, next)) {
                // Wakes the waiters. For state 11 they return at once. For state 5, a waiter with
                // throwOnCancel throws, and the others re-queue until run ends.
                finishCompletion();
                onCancelled();
                break;
            }
        }
        if (mayInterruptIfRunning) {
            Thread t = runner;
            if (t != null) {
                t.interrupt();
            }
        }
        return true;
    }

    @Override
    public int getState() {
        // Masks the flag, so 7 and 9 read as 6 and 8, and a task cancelled while running still
        // reads as RUNNING.
        return state.get() & ~FLAG_CANCEL;
    }

    @Override
    public boolean isCancelled() {
        return (state.get() & FLAG_CANCEL) != 0;
    }

    @Override
    public boolean isDone() {
        // A task cancelled while running (5) is not done until run finishes.
        return state.get() >= STATE_RANNORMAL;
    }

    /**
     * Returns the final state, or the current unfinished state once the deadline passes. A
     * deadline of 0 means wait without a limit.
     */
    private int awaitDone(boolean throwOnCancel, long deadline) throws InterruptedException {
        WaitNode q = null;
        boolean queued = false;
        for (;;) {
            int s = state.get();
            if (s >= STATE_RANNORMAL) {//返回结束值
                return s;
            } else if (Thread.interrupted()) {
                if (queued) {
                    removeWaiter(q);
                }
                throw new InterruptedException();
            } else if (throwOnCancel && (s & FLAG_CANCEL) != 0) {//直接抛出
                throw new CancellationException();
            } else if (q == null) {
                // Creating the node, pushing it and parking each take a separate pass, so the
                // state is checked again between the steps.
                q = new WaitNode();
            } else if (q.thread == null) {//被唤醒后节点已出队，需重新入队
                q.thread = Thread.currentThread();
                queued = false;
            } else if (!queued) {
                q.next = waiters.get();
                // If this CAS fails, the head has moved; the next pass retries and reads a fresh
                // next.
                queued = waiters.compareAndSet(q.next, q);
            } else if (state.compareAndSet(s, s)){//状态未变时才阻塞
                //被唤醒，再次回头检查状态，可能会被阻塞很多次，直到结束
                if (deadline > 0) {
                    long timeLeft = deadline - System.nanoTime();
                    if (timeLeft <= 0) {
                        // Unlinks the node before reporting the timeout, so the stack does not
                        // keep this thread.
                        removeWaiter(q);
                        return s;
                    }
                    LockSupport.parkNanos(this, timeLeft);
                } else {
                    LockSupport.park(this);
                }
            }
        }
    }

    /**
     * Clears this node's thread, then sweeps the whole stack and drops every node whose thread is
     * null, not just this one.
     */
    private void removeWaiter(WaitNode node) {
        if (node != null) {
            node.thread = null;
            //移除所有thread已清空的节点
            retry:
            for (;;) {
                // restart on removeWaiter race
                for (WaitNode pred = null, q = waiters.get(), s; q != null; q = s) {
                    s = q.next;
                    if (q.thread != null) {
                        pred = q;
                    } else if (pred != null) {
                        pred.next = s;
                        if (pred.thread == null) // 前驱也已被移除，重新遍历
                            continue retry;
                    } else if (!waiters.compareAndSet(q, s))
                        continue retry;
                }
                break;
            }
        }
    }

    /**
     * Maps the final state to the caller's outcome: 10 or 11 throw CancellationException, 8 or 9
     * wrap the throwable in ExecutionException, and 6 or 7 return the value. So a task cancelled
     * mid-run that still completed normally (7) returns its result.
     */
    private V report(int s) throws ExecutionException {
        Object x = outcome;
        if (s >= STATE_RANCANCELLED)
            throw new CancellationException();
        if (s >= STATE_RANERROR)
            throw new ExecutionException((Throwable)x);
        return (V)x;
    }

    @Override
    public V get(boolean throwOnCancel) throws InterruptedException, ExecutionException {
        int s = state.get();
        if (s < STATE_RANNORMAL) {
            s = awaitDone(throwOnCancel, 0L);
        }
        return report(s);
    }

    @Override
    public V get(long timeoutNanos, boolean throwOnCancel) throws InterruptedException, ExecutionException, TimeoutException {
        // Absolute deadline on the System.nanoTime scale; for example, a timeoutNanos of 1,000,000
        // gives a deadline one millisecond from now.
        long deadline = timeoutNanos + System.nanoTime();
        int s = state.get();
        if (s < STATE_RANNORMAL) {
            // An unfinished state coming back from awaitDone means the deadline passed.
            if ((s = awaitDone(throwOnCancel, deadline)) < STATE_RANNORMAL) {
                throw new TimeoutException();
            }
        }
        return report(s);
    }

    @Override
    public void signal(int signalId, Object data) {
        // Signals stop as soon as the cancel flag is set, even though the task keeps running.
        if (getCallback() != null && (state.get() & FLAG_CANCEL) == 0) {
            // what=STATE_RUNNING tags the message as a signal, arg1 carries the signal id, and obj
            // pairs the task with its data.
            mHandler.sendMessage(Message.obtain(mHandler, STATE_RUNNING, signalId, 0, new Object[]{this, data}));
        }
    }

    @Override
    public boolean hasCancel() {
        return (state.get() & FLAG_CANCEL) != 0;
    }

    /**
     * Shared by all tasks and bound to the main looper, so every callback, and every Runnable sent
     * by TaskManager.deliver, runs on the main thread.
     */
    static TaskHandler mHandler = new TaskHandler();

    static class TaskHandler extends Handler {

        public TaskHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == STATE_RUNNING) {
                Object[] paramData = (Object[]) msg.obj;
                TaskBasic<?> task = (TaskBasic<?>) paramData[0];
                // The callback is read again at delivery time, so if it is null then, the message
                // is dropped.
                TaskCallback callback = task.getCallback();
                if (callback != null) {
                    callback.comeSignal(task, msg.arg1, paramData[1]);
                }
            } else {
                TaskBasic<?> task = (TaskBasic<?>) msg.obj;
                TaskCallback callback = task.getCallback();
                if (callback != null) {
                    switch (msg.what) {
                        case Task.STATE_RANNORMAL: {
                            callback.comeResult(task, task.outcome);
                            break;
                        }
                        case Task.STATE_RANERROR: {
                            callback.comeException(task, (Throwable) (task.outcome));
                            break;
                        }
                        // Only STATE_RANCANCELLED (10), posted by onCancelled, reaches this
                        // branch.
                        default: {
                            callback.comeCancellation(task);
                        }
                    }
                    // Called after every result, error or cancellation, but not after signals.
                    callback.comeLast(task);
                }
            }
        }
    }

    /**
     * Runs on the executor's thread. Its return value or thrown exception becomes outcome.
     */
    protected abstract V process() throws Exception;
    /**
     * @return 任务计划运行的线程池，不可返回null
     */
    protected abstract Executor getExecutor();
    /**
     * May return null; then no messages are posted for this task.
     */
    protected abstract TaskCallback<? super V> getCallback();

    /**
     * 阻塞等待结果的线程节点
     */
    private static final class WaitNode {
        /**
         * Cleared once the node is dequeued or abandoned. awaitDone re-queues a node whose thread
         * is null, and removeWaiter unlinks it.
         */
        volatile Thread thread;
        volatile WaitNode next;
        WaitNode() {
            thread = Thread.currentThread();
        }
    }
}
