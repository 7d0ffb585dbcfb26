/*
 * Worker where each new request cancels the held task, interrupting it if it is running, and
 * starts a fresh one, so only the latest run can still deliver a result.
 */
package priv.tb.magi.task;

import java.util.concurrent.Executor;

/**
 * BUSY处理多个请求时，会打断任务
 * @param <T> 回调此的数值类型
 */
class WorkerCancelPrevious<T> extends TaskWorker<T> {

    private Task<T> taskHold;

    public WorkerCancelPrevious(int id, TaskProcess<T> process, TaskCallback<? super T> callback, Executor executor) {
        super(id, process, callback, executor);
    }

    /**
     * 安排此任务，会取消之前发起的任务
     */
    @Override
    public Task<T> workOn(final Object... params) {
        if (taskHold != null) {
            // Cancelling a task that has already finished returns false and posts nothing, so this
            // is harmless once the previous run is done.
            taskHold.cancel(true);
        }
        taskHold = super.workOn(params);
        taskHold.start();
        return taskHold;
    }

    @Override
    public void stop() {
        if (taskHold != null) {
            taskHold.cancel(true);
            taskHold = null;
        }
    }
}
