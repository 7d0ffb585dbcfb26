/*
 * Models a consult as the shop reads it, in three parts: the request with its publisher and the
 * resource it concerns, the terms for calling back, and one page of log entries, each tied to a
 * user. UserBean serves both the request's publisher and each log entry, so both carry only a
 * nickname and an avatar url. Times come in mixed forms: create_time as text, end_time as an int
 * count of seconds, and the call-back window as strings of seconds.
 */
package org.melneren.hmall.entity;

import java.util.List;

/**
 * A consult as the shop sees it: the request (detail), the call-back terms (dial_type) and one
 * page of its log.
 */
public class ShopConsult {

    private DetailBean detail;
    private DialTypeBean dial_type;
    private LogBean log;

    public DetailBean getDetail() {
        return detail;
    }

    public DialTypeBean getDial_type() {
        return dial_type;
    }

    public LogBean getLog() {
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
        private int publisher_uid;
        private UserBean publisher;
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
         * Seconds held in an int, so multiply by 1000L before comparing with millisecond clocks,
         * as VipBean.Vip.hasVip does; a value like 1700000000 times an int 1000 overflows.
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

        public int getPublisher_uid() {
            return publisher_uid;
        }

        public UserBean getPublisher() {
            return publisher;
        }

        public ResourceBean getResource() {
            return resource;
        }
    }

    public static class DialTypeBean {

        private int type;
        // seconds
        private String s_time;
        // seconds
        private String e_time;
        // 0.8 means 20% off
        private String discount;

        public int getType() {
            return type;
        }

        /**
         * s_time and e_time are second counts held as strings, so they must be parsed before they
         * can be compared or subtracted.
         */
        public String getS_time() {
            return s_time;
        }

        public String getE_time() {
            return e_time;
        }

        /**
         * Text, not a number, so parse it first: a discount of "0.8" on a price of 100 gives 80.
         */
        public String getDiscount() {
            return discount;
        }
    }

    public static class LogBean {

        /**
         * Holds only the entries of the returned page; with no list in the response it stays null.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private int type;
            private String create_time;
            private UserBean user;

            public int getType() {
                return type;
            }

            public String getCreate_time() {
                return create_time;
            }

            public UserBean getUser() {
                return user;
            }
        }
    }

    /**
     * Shared by the request's publisher and each log entry's user.
     */
    public static class UserBean {

        private String nickname;
        private String headimgurl;

        public String getNickname() {
            return nickname;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }
    }

    public static class ResourceBean {

        private String name;

        public String getName() {
            return name;
        }
    }
}
