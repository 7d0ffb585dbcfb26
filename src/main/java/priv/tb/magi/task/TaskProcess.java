/*
 * Work that a TaskWorker's task runs, given the parameters passed to workOn.
 */
package priv.tb.magi.task;

public interface TaskProcess<T> {
    T process(Object... params) throws Exception;
}
