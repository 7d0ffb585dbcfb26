/*
 * Owns a fixed-size pool of SignalThreads and builds the tasks and workers that run on it. arrange
 * wraps a Callable in a TaskBasic subclass that the caller must start. newWorker picks a
 * TaskWorker from typeBusy and can cap a worker's concurrency with a ChildExecutor. deliver and
 * deliverDelay run plain Runnables on the main thread through the handler shared with TaskBasic.
 */
package priv.tb.magi.task;

import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import priv.tb.magi.util.ChildExecutor;

public class TaskManager {

    /**
     * Core and maximum sizes are equal and the queue is unbounded, so the pool never grows past
     * corePoolSize and extra work waits in the queue.
     */
    ThreadPoolExecutor executor;

    private static class TaskThreadFactory implements ThreadFactory {
        /**
         * Static, so every factory across all managers gets its own number in thread names; for
         * example, the second factory's first thread is manager:2-thread:1.
         */
        private static final AtomicInteger managerNumber = new AtomicInteger(1);
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final ThreadGroup group;
        private final String namePrefix;
        private final int priority;

        TaskThreadFactory(int priority) {
            SecurityManager s = System.getSecurityManager();
            // Takes the thread group from the security manager if one is installed, otherwise from
            // the constructing thread.
            group = (s != null)? s.getThreadGroup() :
                    Thread.currentThread().getThreadGroup();
            namePrefix = "manager:" + managerNumber.getAndIncrement() + "-thread:";
            this.priority = priority;
        }

        public Thread newThread(Runnable r) {
            // Uses SignalThread so tasks can find themselves through TaskSignal.mySignal(). A
            // stack size of 0 requests no particular size.
            Thread t = new SignalThread(group, r,
                    namePrefix + threadNumber.getAndIncrement(),
                    0);
            if (t.getPriority() != priority)
                t.setPriority(priority);
            return t;
        }
    }

    /**
     * 无线程偏好时默认
     */
    public TaskManager() {
        // Six threads, a 60-second idle timeout, and priority 5, which equals
        // Thread.NORM_PRIORITY.
        this(6, 60, 5);
    }

    public TaskManager(int corePoolSize, int aliveSeconds, int threadPriority) {
        // corePoolSize must be at least 1, or ThreadPoolExecutor rejects it. aliveSeconds must be
        // above 0, because enabling core-thread timeout with a zero keep-alive is also rejected.
        executor = new ThreadPoolExecutor(corePoolSize, corePoolSize, aliveSeconds, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new TaskThreadFactory(threadPriority));
        //核心线程空闲超过aliveSeconds秒后也会消亡
        executor.allowCoreThreadTimeOut(true);
    }

    /**
     * 把任务提交给池
     * @param task 任务对象
     */
    public void execute(Runnable task) {
        // Runs the Runnable directly on the pool, with no Task wrapper, so no callback or
        // cancellation applies.
        executor.execute(task);
    }

    /**
     * 在主线程安排一个任务计划执行
     */
    public void deliver(Runnable task) {
        TaskBasic.mHandler.post(task);
    }

    /**
     * 在主线程安排一个任务计划延迟执行
     */
    public void deliverDelay(Runnable task, long delayMillis) {
        TaskBasic.mHandler.postDelayed(task, delayMillis);
    }

    /**
     * 常用于主线程的耗时等待，例如IO，网络请求
     *
     * @param id 任务id，用于识别分组任务
     * @param cb 可以传递null
     */
    public <T> Task<T> arrange(int id, Callable<T> call, TaskCallback<? super T> cb) {
        Objects.requireNonNull(call, "call should not be null");
        // Returned unstarted; nothing runs until start() is called. cb may be null, in which case
        // the task posts no callbacks.
        return new TaskInner<T>(id, call, cb);
    }

    /**
     * More flexible manage and multi parameters supported
     *
     * @param typeBusy TYPE_BUSY_IGNORE or TYPE_CANCEL_PREVIOUS;
     *                 a positive value refers to max works to execute at once
     */
    public <V> TaskWorker<V> newWorker(int id, TaskProcess<V> process, TaskCallback<? super V> callback, int typeBusy) {
        TaskWorker<V> worker;
        switch (typeBusy) {
            case TYPE_BUSY_IGNORE: {
                worker = new WorkerBusyIgnore<V>(id, process, callback, executor);
                break;
            }
            case TYPE_CANCEL_PREVIOUS: {
                worker = new WorkerCancelPrevious<V>(id, process, callback, executor);
                break;
            }
            default: {
                // Any negative value other than TYPE_CANCEL_PREVIOUS is treated as 1.
                if (typeBusy < TYPE_BUSY_IGNORE)
                    typeBusy = 1;
                // A limit at or above the pool size would add nothing, so the pool is shared
                // directly. With the default 6 threads, typeBusy 3 gets a ChildExecutor with 3,
                // while typeBusy 8 gets the pool itself.
                worker = new WorkerMulti<V>(id, process, callback, typeBusy >= executor.getMaximumPoolSize() ? executor : new ChildExecutor(executor, typeBusy));
            }
        }
        return worker;
    }

    public static final int TYPE_BUSY_IGNORE = 0;
    public static final int TYPE_CANCEL_PREVIOUS = -1;

    private class TaskInner<T> extends TaskBasic<T> {
        private int id;
        private TaskCallback<? super T> callback;
        private Callable<T> call;

        private TaskInner(int id, Callable<T> call, TaskCallback<? super T> callback) {
            this.id = id;
            this.call = call;
            this.callback = callback;
        }

        @Override
        protected void finishCompletion() {
            super.finishCompletion();
            // Drops the Callable once waiters are released, on finish or on cancel, so the task
            // stops holding it.
            call = null;
        }

        @Override
        public int id() {
            return id;
        }

        @Override
        protected T process() throws Exception {
            return call.call();
        }

        @Override
        protected Executor getExecutor() {
            return executor;
        }

        @Override
        protected TaskCallback<? super T> getCallback() {
            return callback;
        }
    }

}
