/*
 * Worker that keeps one held task and ignores a new workOn while that task is unfinished and not
 * cancelled.
 */
package priv.tb.magi.task;

import java.util.concurrent.Executor;

/**
 * BUSY处理多个请求时可以无视，不会打断此任务
 */
class WorkerBusyIgnore<T> extends TaskWorker<T> {

    private Task<T> taskHold;

    public WorkerBusyIgnore(int id, TaskProcess<T> process, TaskCallback<? super T> callback, Executor executor) {
        super(id, process, callback, executor);
    }

    @Override
    public Task<T> workOn(Object... params) {
        // A task cancelled while still running counts as free, so a new run may start alongside
        // it. Returns null when the request is ignored.
        if (taskHold == null || taskHold.isDone() || taskHold.isCancelled()) {
            taskHold = super.workOn(params);
            taskHold.start();
            return taskHold;
        }
        return null;
    }

    @Override
    public void stop() {
        if (taskHold != null) {
            taskHold.cancel(true);
            taskHold = null;
        }
    }
}
