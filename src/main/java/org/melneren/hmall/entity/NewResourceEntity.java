/*
 * Declares only the nested ListBean, one shop per search hit, with its labels (ShopLableBean) and
 * a few resources (ResourceBean); the outer class itself holds no fields. The is_show_* flags and
 * shop_age are boxed Integers, so they are null when absent, while id and resource_num are ints
 * that default to 0.
 */
package org.melneren.hmall.entity;

import java.util.List;

/**
 * Search results by shop, each with its labels and a few of its resources.
 */
public class NewResourceEntity {

    public static class ListBean {

        private int id;
        private String name;
        private String logo;
        private String shop_area;
        private Integer shop_age;
        /**
         * Kept as a String, not a number, and returned as is.
         */
        private String callnum;
        private int resource_num;
        /**
         * Integer, not int. Compare with Integer.valueOf(1).equals(...) or check for null first,
         * because unboxing a null flag throws NullPointerException.
         */
        private Integer is_show_ad;
        private Integer is_show_new;
        private Integer is_show_coupon;
        private Integer is_show_popular;
        /**
         * Either list is null when absent; check before iterating.
         */
        private List<ShopLableBean> shop_lable;
        private List<ResourceBean> resource;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getLogo() {
            return logo;
        }

        public String getShop_area() {
            return shop_area;
        }

        public Integer getShop_age() {
            return shop_age;
        }

        public String getCallnum() {
            return callnum;
        }

        public int getResource_num() {
            return resource_num;
        }

        public Integer getIs_show_ad() {
            return is_show_ad;
        }

        public Integer getIs_show_new() {
            return is_show_new;
        }

        public Integer getIs_show_coupon() {
            return is_show_coupon;
        }

        public Integer getIs_show_popular() {
            return is_show_popular;
        }

        public List<ShopLableBean> getShop_lable() {
            return shop_lable;
        }

        public List<ResourceBean> getResource() {
            return resource;
        }

        public static class ShopLableBean {

            private String name;

            public String getName() {
                return name;
            }
        }

        public static class ResourceBean {

            private int id;
            private int rid;
            private String name;
            private String cover_url;
            /**
             * show_price is a display string, not a number, so it can't be summed or compared
             * without parsing.
             */
            private String show_price;

            public int getId() {
                return id;
            }

            public int getRid() {
                return rid;
            }

            public String getName() {
                return name;
            }

            public String getCover_url() {
                return cover_url;
            }

            public String getShow_price() {
                return show_price;
            }
        }
    }
}
