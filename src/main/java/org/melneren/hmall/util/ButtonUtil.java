package org.melneren.hmall.util;

/**
 * Guards a click handler against a second tap that arrives before the first one's screen or
 * dialog has opened.
 */
public class ButtonUtil {
    private static final long MIN_CLICK_INTERVAL = 500;
    private static long lastClickTime;

    /**
     * True when the previous call came less than 500 ms ago. The time is shared by every button,
     * so a fast tap on another button counts too.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long interval = time - lastClickTime;
        lastClickTime = time;
        // A negative interval, from the clock being set back, counts as a normal click so buttons
        // never stay blocked.
        return interval >= 0 && interval < MIN_CLICK_INTERVAL;
    }
}
