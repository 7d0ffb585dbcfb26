package org.melneren.hmall.entity;

/**
 * A price range filter: its label and its bounds in yuan. The "全部" (all) entry spans 0 to
 * Long.MAX_VALUE.
 */
public class PriceEntity {

    private Long min;
    /**
     * The 全部 entry sets this to Long.MAX_VALUE, so adding anything to max overflows to a negative
     * number.
     */
    private Long max;
    private String price_str;

    public Long getMin() {
        return min;
    }

    public Long getMax() {
        return max;
    }

    public String getPrice_str() {
        return price_str;
    }

    public PriceEntity(Long min, Long max, String price_str) {
        this.min = min;
        this.max = max;
        this.price_str = price_str;
    }
}
