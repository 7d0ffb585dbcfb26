/*
 * Holds one page of shop consults as plain read-only records: the page's list comes from PageList,
 * and each ListBean nests the asking user (Publisher) and the consulted resource (ResourceBean).
 * None of these classes has a setter, so callers only read what was filled in.
 */
package org.melneren.hmall.entity;

import java.util.List;

/**
 * One page of the consults a shop received: a PageList of ListBean.
 */
public class Consult2 extends PageList<Consult2.ListBean> {

    /**
     * Returns the list field inherited from PageList itself, not a copy, so any change a caller
     * makes to it shows in this page.
     */
    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private int id;
        // 0 closed
        private int status;
        private String create_time;
        // budget
        private String yusuan;
        /**
         * This is a boxed Boolean, so it stays null when never set, and unboxing null, as in an
         * if, throws NullPointerException.
         */
        private Boolean is_read;
        private Publisher publisher;
        private ResourceBean resource;

        public int getId() {
            return id;
        }

        public int getStatus() {
            return status;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getYusuan() {
            return yusuan;
        }

        public Boolean getIs_read() {
            return is_read;
        }

        public Publisher getPublisher() {
            return publisher;
        }

        public ResourceBean getResource() {
            return resource;
        }

        public static class Publisher {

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

            private int id;
            private String name;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
