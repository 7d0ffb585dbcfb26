/*
 * Lets code running inside a task find that task from its own thread, so it can check for
 * cancellation and post signals.
 */
package priv.tb.magi.task;

public abstract class TaskSignal {

    public static TaskSignal mySignal() {
        Thread myRunner = Thread.currentThread();
        // Returns null on threads that are not pool threads, or when no task is currently running
        // on the thread.
        return myRunner instanceof SignalThread ? ((SignalThread) myRunner).getSignal() : null;
    }

    /**
     * 任务是否已被取消，运行中的任务需自行检查
     */
    public abstract boolean hasCancel();

    /**
     * 向主线程回调发送信号，任务已取消时忽略
     */
    public abstract void signal(int signalId, Object data);
}
