/*
 * Base for workers that run one TaskProcess many times with different parameters. Each run is an
 * InnerTask that shares the worker's id, callback and executor. Subclasses override workOn to
 * decide whether and when a run starts, and stop to cancel runs.
 */
package priv.tb.magi.task;

import java.util.concurrent.Executor;

public abstract class TaskWorker<V> {

    protected TaskProcess<V> process;
    protected TaskCallback<? super V> callback;
    protected Executor executor;
    protected int id;

    public TaskWorker(int id, TaskProcess<V> process, TaskCallback<? super V> callback, Executor executor) {
        this.id = id;
        this.process = process;
        this.callback = callback;
        this.executor = executor;
    }

    public abstract void stop();

    /**
     * Returns the parameters a task from this worker ran with, or an empty array if it had none.
     * For any other kind of task it returns null.
     */
    public Object[] getParamsFromTask(Task<?> task) {
        if (InnerTask.class.isInstance(task)) {
            Object[] params = ((InnerTask) task).params;
            return params == null ? new Object[0] : params;
        }
        return null;
    }

    /**
     * 创建在指定线程池运行的任务，需调用start启动
     */
    public Task<V> workOn(final Object... params) {
        return new InnerTask(params);
    }

    protected class InnerTask extends TaskBasic<V> {

        private Object[] params;

        InnerTask(Object[] params) {
            // An empty array is stored as null, so process receives a null params array when no
            // arguments were given.
            this.params = params == null || params.length < 1 ? null : params;
        }

        @Override
        public int id() {
            return id;
        }

        @Override
        protected V process() throws Exception {
            return process.process(params);
        }

        @Override
        protected Executor getExecutor() {
            return executor;
        }

        @Override
        protected TaskCallback<? super V> getCallback() {
            return callback;
        }
    }

}
