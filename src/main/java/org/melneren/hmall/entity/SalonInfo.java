package org.melneren.hmall.entity;

import java.util.List;

/**
 * What the salon sign-up form needs: the salon, its price options (pricelist), the group size,
 * whether coupons apply and whether the job field is required.
 */
public class SalonInfo {

    private int salon_id;
    private String title;
    private int group_num;
    private int is_coupon;
    private int job_required;
    /**
     * The price options. The chosen one has status 1.
     */
    private List<PriceBean> pricelist;

    public int getSalon_id() {
        return salon_id;
    }

    public String getTitle() {
        return title;
    }

    public int getGroup_num() {
        return group_num;
    }

    public int getIs_coupon() {
        return is_coupon;
    }

    public int getJob_required() {
        return job_required;
    }

    public List<PriceBean> getPricelist() {
        return pricelist;
    }

    /**
     * One price option. Only status can change after the response is read.
     */
    public static class PriceBean {

        private int id;
        private String name;
        // 1 when this price option is the chosen one
        private int status;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getStatus() {
            return status;
        }

        /**
         * The form marks or unmarks an option with this. Nothing here stops several options from
         * being 1 at once.
         */
        public void setStatus(int status) {
            this.status = status;
        }
    }
}
