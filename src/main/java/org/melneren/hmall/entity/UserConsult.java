/*
 * Models a consult from the sender's side. detail has the same status, times, budget, address and
 * content as ShopConsult.DetailBean, but names the shop the consult went to in place of a
 * publisher. log lists only each entry's type and time. Unlike ShopConsult, there are no call-back
 * terms.
 */
package org.melneren.hmall.entity;

import java.util.List;

/**
 * A consult as the user who sent it sees it: the request (detail) and its log.
 */
public class UserConsult {

    private DetailBean detail;
    private LogList log;

    public DetailBean getDetail() {
        return detail;
    }

    public LogList getLog() {
        return log;
    }

    public static class DetailBean {

        // 0 closed
        private int status;
        private String create_time;
        // budget
        private String yusuan;
        // seconds
        private int end_time;
        private String address;
        private String content;
        private ShopBean shop;
        private ResourceBean resource;

        public int getStatus() {
            return status;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getYusuan() {
            return yusuan;
        }

        /**
         * Seconds held in an int; multiply with 1000L before comparing with
         * System.currentTimeMillis() so the product does not overflow int.
         */
        public int getEnd_time() {
            return end_time;
        }

        public String getAddress() {
            return address;
        }

        public String getContent() {
            return content;
        }

        public ShopBean getShop() {
            return shop;
        }

        public ResourceBean getResource() {
            return resource;
        }
    }

    public static class ShopBean {

        private String name;
        private String logo;

        public String getName() {
            return name;
        }

        public String getLogo() {
            return logo;
        }
    }

    public static class ResourceBean {

        private String name;

        public String getName() {
            return name;
        }
    }

    public static class LogList {

        /**
         * Has no default value, so it is null unless the response fills it; check before
         * iterating.
         */
        private List<LogBean> list;

        public List<LogBean> getList() {
            return list;
        }
    }

    public static class LogBean {

        // 1 viewed by the shop
        private Integer type;
        private String create_time;

        /**
         * An Integer, not an int, so a missing type stays null; check for null or compare with
         * equals, since unboxing null throws.
         */
        public Integer getType() {
            return type;
        }

        public String getCreate_time() {
            return create_time;
        }
    }
}
