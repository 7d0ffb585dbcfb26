/*
 * A TaskCallback in which every method does nothing, so a subclass overrides only the callbacks it
 * needs and ignores the rest.
 */
package priv.tb.magi.task;

/**
 * 任务计划的回调的实现，在需要的方法里定制实现
 * @param <T> 回调传递的数据类型
 */
public class EmptyTaskCallback<T> implements TaskCallback<T> {

    @Override
    public void comeResult(Task<?> task, T result) {

    }

    @Override
    public void comeCancellation(Task<?> task) {

    }

    @Override
    public void comeException(Task<?> task, Throwable e) {

    }

    @Override
    public void comeLast(Task<?> task) {

    }

    @Override
    public void comeSignal(Task<?> task, int signalId, Object data) {

    }
}
