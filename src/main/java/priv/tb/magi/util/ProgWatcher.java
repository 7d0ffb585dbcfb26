package priv.tb.magi.util;

/**
 * 进度观察者
 */
public interface ProgWatcher {
    /**
     * @param curr  已处理的字节数
     * @param total 总字节数，未知时为-1
     */
    void onProgress(long curr, long total);
}
