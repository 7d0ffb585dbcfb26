/*
 * Holds one page of resource search results as a plain data holder: a total count and a list of
 * rows, each row carrying a nested shop. The classes have getters but no setters or constructors,
 * so their fields can be filled only from outside the normal API, for instance reflectively. The
 * underscored field names, such as cover_url and is_show_ad, keep the key form of the search
 * answer.
 */
package org.melneren.hmall.entity;

import java.util.List;

/**
 * One page of resource search results: count is the total found.
 */
public class SearchResourceV3 {

    /**
     * Boxed, so it stays null when nothing sets it; callers must check before unboxing it to an
     * int.
     */
    private Integer count;
    private List<ListBean> list;

    public Integer getCount() {
        return count;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private int id;
        private String name;
        private String cover_url;
        private String show_price;
        private String update_time;
        private Integer copyright;
        private Integer is_called;
        private Integer is_show_ad;
        /**
         * Null when the row comes without a shop, in which case getShop().getId() would throw.
         */
        private Shop shop;

        public int getId() {
            return id;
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

        public String getUpdate_time() {
            return update_time;
        }

        public Integer getCopyright() {
            return copyright;
        }

        public Integer getIs_called() {
            return is_called;
        }

        public Integer getIs_show_ad() {
            return is_show_ad;
        }

        public Shop getShop() {
            return shop;
        }

        /**
         * Shop summary nested in a row; as in the row, id defaults to 0 and the Integer fields
         * default to null.
         */
        public static class Shop {

            private int id;
            private String name;
            private String logo;
            private String area;
            private Integer shop_age;
            private Integer is_show_new;
            private Integer is_show_coupon;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getLogo() {
                return logo;
            }

            public String getArea() {
                return area;
            }

            public Integer getShop_age() {
                return shop_age;
            }

            public Integer getIs_show_new() {
                return is_show_new;
            }

            public Integer getIs_show_coupon() {
                return is_show_coupon;
            }
        }
    }
}
