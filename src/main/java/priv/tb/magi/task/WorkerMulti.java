/*
 * Worker that lets any number of runs overlap, limited only by its executor, and tracks live runs
 * so stop can cancel them all. Each WrapTask is its own callback. It forwards every event to the
 * worker's callback, and on comeLast, which runs on the main thread, it removes itself from the
 * tracking map.
 */
package priv.tb.magi.task;

import android.util.SparseArray;

import java.util.concurrent.Executor;

public class WorkerMulti<T> extends TaskWorker<T> {

    /**
     * Keyed by each task's hashCode, which WrapTask inherits from Object.
     */
    private SparseArray<Task> tasks = new SparseArray<>(2);

    public WorkerMulti(int id, TaskProcess<T> process, TaskCallback<? super T> callback, Executor executor) {
        super(id, process, callback, executor);
    }

    @Override
    public Task<T> workOn(Object... params) {
        WrapTask task = new WrapTask(params);
        tasks.put(task.hashCode(), task);
        task.start();
        return task;
    }

    @Override
    public Object[] getParamsFromTask(Task<?> task) {
        if (WrapTask.class.isInstance(task)) {
            Object[] params = ((WrapTask) task).params;
            return params == null ? new Object[0] : params;
        }
        return null;
    }

    @Override
    public void stop() {
        // Cancels and removes the entry at index 0 until the map is empty. Any comeLast a
        // cancellation posts later finds its entry already gone.
        while (tasks.size() > 0) {
            tasks.valueAt(0).cancel(true);
            tasks.removeAt(0);
        }
    }

    /**
     * getCallback returns this and is never null, so TaskBasic posts completion and cancellation
     * messages even when the worker has no callback. That lets comeLast untrack the task.
     */
    private class WrapTask extends TaskBasic<T> implements TaskCallback<Object> {

        Object[] params;

        WrapTask(Object[] params) {
            this.params = params == null || params.length < 1 ? null : params;
        }

        @Override
        public int id() {
            return id;
        }

        @Override
        protected T process() throws Exception {
            return process.process(params);
        }

        @Override
        protected Executor getExecutor() {
            return executor;
        }

        @Override
        protected TaskCallback<? super T> getCallback() {
            return this;
        }

        @Override
        public void comeSignal(Task<?> task, int signalId, Object data) {
            if (callback != null)
                callback.comeSignal(task, signalId, data);
        }

        @Override
        public void comeResult(Task<?> task, Object result) {
            // This is the same callback the other methods reach by its bare name, which resolves
            // to the worker's field because TaskBasic declares none.
            TaskCallback callback = WorkerMulti.this.callback;
            if (callback != null)
                callback.comeResult(task, result);
        }

        @Override
        public void comeException(Task<?> task, Throwable t) {
            if (callback != null)
                callback.comeException(task, t);
        }

        @Override
        public void comeCancellation(Task<?> task) {
            if (callback != null)
                callback.comeCancellation(task);
        }

        @Override
        public void comeLast(Task<?> task) {
            // Removes the task before forwarding, so the worker's comeLast sees it already
            // untracked.
            tasks.remove(task.hashCode());
            if (callback != null)
                callback.comeLast(task);
        }
    }
}
