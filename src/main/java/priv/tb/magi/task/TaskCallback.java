package priv.tb.magi.task;

/**
 * @param <T> 回调传递的数据类型
 */
public interface TaskCallback<T> {
    /**
     * TaskBasic calls every method on the main thread through its handler.
     */
    void comeResult(Task<?> task, T result);

    void comeCancellation(Task<?> task);

    void comeException(Task<?> task, Throwable t);

    /**
     * 成功，异常，被取消都会回调此方法
     */
    void comeLast(Task<?> task);

    void comeSignal(Task<?> task, int signalId, Object data);
}
