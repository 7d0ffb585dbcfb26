/*
 * Value is the key Magi uses; for each id, the first method found from the subclass upward is
 * kept.
 */
package priv.tb.magi;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 方法注解，按id登记可供worker调用的方法
 *
 */

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface MethodInject {
	int value();
}
