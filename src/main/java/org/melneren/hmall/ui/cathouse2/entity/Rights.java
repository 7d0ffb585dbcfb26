package org.melneren.hmall.ui.cathouse2.entity;

/**
 * A right of the shop's VIP level. A negative limit means the level lacks the right; 0 or more
 * grants it.
 */
public class Rights {

    /**
     * Test with < 0 to check that the right is missing. A limit of 0 still grants it.
     */
    private int limit;

    public int getLimit() {
        return limit;
    }
}
