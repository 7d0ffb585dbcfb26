/*
 * A pool thread that holds a weak link to the task it is running, so the task can be found from
 * the current thread.
 */
package priv.tb.magi.task;

import java.lang.ref.WeakReference;

class SignalThread extends Thread {

    WeakReference<TaskSignal> signalRef;

    SignalThread(ThreadGroup group, Runnable target, String name,
                        int stackSize) {
        super(group, target, name, stackSize);
        if (isDaemon()) {//若被设置为后台线程，改为前台线程
            setDaemon(false);
        }
    }

    TaskSignal getSignal() {
        // The field is read once into a local, so a concurrent clear by TaskBasic.run cannot null
        // it between the check and get().
        WeakReference<TaskSignal> signalRef = this.signalRef;
        return signalRef == null ? null : signalRef.get();
    }
}
