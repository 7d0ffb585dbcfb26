/*
 * Marks a field to receive a TaskWorker; a methodId other than -1 selects a registered method,
 * otherwise methodName and methodParams pick one.
 */
package priv.tb.magi;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * worker注解
 *
 */

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface WorkerInject {
	int id();

	int type() default 0;

	int methodId() default -1;

	String methodName() default "";

	Class<?>[] methodParams() default {};
}
