package priv.tb.magi.util;

/**
 * 可报告进度的对象，子类在处理时通知watcher
 */
public abstract class ProgReporter {
    /**
     * May be null: then no progress is reported.
     */
    protected ProgWatcher watcher;

    /**
     * Passing null turns reporting off.
     */
    public void setProgWatcher(ProgWatcher watcher) {
        this.watcher = watcher;
    }
}
