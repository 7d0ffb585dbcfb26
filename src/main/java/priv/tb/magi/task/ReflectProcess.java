/*
 * Runs a reflected method on a fixed receiver as a TaskProcess, passing the task's parameters
 * straight through as the method's arguments.
 */
package priv.tb.magi.task;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectProcess implements TaskProcess<Object> {

    private Object receiver;
    private Method method;

    public ReflectProcess(Object receiver, Method method) {
        this.receiver = receiver;
        this.method = method;
    }

    @Override
    public Object process(Object... params) throws Exception {
        try {
            return method.invoke(receiver, params);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getTargetException();
            // Rethrows the method's own exception so callers see it directly. An Error cause stays
            // wrapped in the InvocationTargetException.
            throw cause != null && cause instanceof Exception ? (Exception) cause : e;
        }
    }
}
