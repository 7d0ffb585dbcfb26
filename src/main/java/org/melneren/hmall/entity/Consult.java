/*
 * Holds one page of the user's consults. The paging fields come from PageList, and getList exposes
 * its inherited list field typed as ListBean. Each row nests the consulted resource and a log
 * entry.
 */
package org.melneren.hmall.entity;

import java.util.List;

/**
 * One page of the user's consults: a PageList of ListBean.
 */
public class Consult extends PageList<Consult.ListBean> {

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private int id;
        // 0 closed
        private int status;
        /**
         * Kept as the server's text, not parsed into a time.
         */
        private String create_time;
        /**
         * resource and log are null when the reply leaves them out, so check both before reading.
         */
        private ResourceBean resource;
        private LogBean log;

        public int getId() {
            return id;
        }

        public int getStatus() {
            return status;
        }

        public String getCreate_time() {
            return create_time;
        }

        public ResourceBean getResource() {
            return resource;
        }

        public LogBean getLog() {
            return log;
        }

        public static class ResourceBean {

            private String name;
            private String cover_url;

            public String getName() {
                return name;
            }

            public String getCover_url() {
                return cover_url;
            }
        }

        public static class LogBean {

            // 1 viewed by the shop; null when nothing happened yet
            private Integer type;
            private String create_time;

            /**
             * An Integer rather than an int, so a missing type stays null; unboxing it into an int
             * would throw.
             */
            public Integer getType() {
                return type;
            }

            public String getCreate_time() {
                return create_time;
            }
        }
    }
}
