/*
 * Contract for a one-shot task with an id. It is started once, may be cancelled, and its outcome
 * is read through get calls that block until it finishes.
 */
package priv.tb.magi.task;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

public interface Task<V> {

    /**
     * The codes are even and rise with progress, so any state at or above STATE_RANNORMAL is
     * finished. TaskBasic keeps a cancel flag in bit 0 on top of them.
     */
    byte STATE_NEW              = 0x0;
    byte STATE_LOADED           = 0x2;
    byte STATE_RUNNING          = 0x4;
    byte STATE_RANNORMAL        = 0x6;
    byte STATE_RANERROR         = 0x8;
    byte STATE_RANCANCELLED     = 0xa;


    int id();

    boolean start();

    /**
     * 尝试取消此任务，运行中的任务需自行检查取消状态。
     *
     * @param mayInterruptIfRunning 为true时会中断正在运行此任务的线程
     */
    boolean cancel(boolean mayInterruptIfRunning);

    /**
     * 取计划最新状态码
     */
    int getState();

    /**
     * 若已请求取消此任务则返回true
     */
    boolean isCancelled();

    /**
     * 任务在正常结束，发现异常，任务被取消等状态结束后返回true，此方法不会阻塞线程
     */
    boolean isDone();

    /**
     * 获取任务结果，阻塞直到任务完成，若任务被取消抛出CancellationException，若任务异常抛出ExecutionException
     * @param throwOnCancel 若为true，等待中发现任务已被取消时立即抛出CancellationException
     */
    V get(boolean throwOnCancel) throws InterruptedException, ExecutionException;

    /**
     * Like get(boolean), but gives up after timeoutNanos and throws TimeoutException if the task
     * has still not finished.
     */
    V get(long timeoutNanos, boolean throwOnCancel) throws InterruptedException, ExecutionException, TimeoutException;

}
