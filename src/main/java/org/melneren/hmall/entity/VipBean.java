package org.melneren.hmall.entity;

/**
 * The user's VIP subscriptions (LoginUser's vip): one for resources and one for schemes.
 */
public class VipBean {

    /**
     * Either subscription can be null when the response leaves it out. Check before calling
     * hasVip.
     */
    private Vip resource;
    private Vip scheme;

    public Vip getResource() {
        return resource;
    }

    public Vip getScheme() {
        return scheme;
    }

    public static class Vip {

        // null when never subscribed
        private Integer create_time;
        // seconds
        private Integer end_time;

        public Integer getCreate_time() {
            return create_time;
        }

        public Integer getEnd_time() {
            return end_time;
        }

        /**
         * True while a subscription exists and its end time has not passed.
         */
        public boolean hasVip() {
            // end_time is in seconds. The 1000L keeps the product a long, because 1700000000 *
            // 1000 already overflows an int.
            return create_time != null && end_time != null
                    && end_time * 1000L > System.currentTimeMillis();
        }
    }
}
