/*
 * Looked up on an Injection class chain; its layout is installed before any events or views are
 * bound.
 */
package priv.tb.magi;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 界面注解
 *
 */

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface UIInject {
	int layout();
	
	UIEvent[] events() default {};
	
	
}
