/*
 * One binding: all listed view ids share one listener, and an empty handler means the receiver
 * implements the listener itself.
 */
package priv.tb.magi;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 界面事件注解
 *
 */

@Retention(RetentionPolicy.RUNTIME)
public @interface UIEvent {

	public static final byte EVENT_CLICK = 0;
	public static final byte EVENT_TOUCH = 1;
	public static final byte EVENT_ITEM_CLICK = 2;
	
	byte type() default EVENT_CLICK;
	
	String handler() default "";
	
	int[] views();
}
