/*
 * Limits how many tasks run at once on a shared parent executor. execute hands a task on at once
 * while fewer than maxRunning are running and queues it otherwise. Each wrapped task, when it
 * ends, passes its slot to the next queued task through scheduleNext. The running count and the
 * queue are guarded by this object's lock, while parent.execute is called outside it.
 */
package priv.tb.magi.util;

import java.util.ArrayDeque;
import java.util.Objects;
import java.util.concurrent.Executor;

/**
 * 子执行器：任务交给父执行器运行，但同时运行的任务不超过maxRunning个，其余排队等待
 */
public class ChildExecutor implements Executor {
    private final Executor parent;
    private final int maxRunning;
    private final ArrayDeque<Runnable> waiting = new ArrayDeque<>();
    private int running;

    public ChildExecutor(Executor parent, int maxRunning) {
        Objects.requireNonNull(parent, "parent may not be null");
        this.parent = parent;
        // A limit below 1 becomes 1, so queued tasks still get a slot; for example 0 or -3 runs
        // tasks one at a time.
        this.maxRunning = maxRunning < 1 ? 1 : maxRunning;
    }

    @Override
    public void execute(Runnable command) {
        Objects.requireNonNull(command, "command may not be null");
        synchronized (this) {
            if (running >= maxRunning) {
                waiting.add(command);
                return;
            }
            ++running;
        }
        parent.execute(wrap(command));
    }

    private Runnable wrap(final Runnable command) {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    command.run();
                } finally {
                    scheduleNext();
                }
            }
        };
    }

    /**
     * A finished task hands its slot to the next waiting one, or frees it.
     */
    private void scheduleNext() {
        Runnable next;
        synchronized (this) {
            next = waiting.poll();
            if (next == null) {
                --running;
                return;
            }
        }
        parent.execute(wrap(next));
    }
}
