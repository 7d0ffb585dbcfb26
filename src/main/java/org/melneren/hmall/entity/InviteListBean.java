/*
 * Wraps the invite list in three levels: status sits beside DataBean, which holds a count and a
 * ListPage, which holds the ShareList rows and totalPages. Reading a row means
 * getData().getList().getList(), and any level is null when unset.
 */
package org.melneren.hmall.entity;

import java.util.List;

/**
 * One page of the friends the user has invited (old API; status 0 is success).
 */
public class InviteListBean {

    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * count sits outside ListPage, so it is kept apart from this page's rows and from
         * totalPages.
         */
        private int count;
        private ListPage list;

        public int getCount() {
            return count;
        }

        public ListPage getList() {
            return list;
        }
    }

    public static class ListPage {

        private List<ShareList> list;
        private int totalPages;

        public List<ShareList> getList() {
            return list;
        }

        public int getTotalPages() {
            return totalPages;
        }
    }

    public static class ShareList {

        private String nickname;
        private String face;
        private String content;
        private String create_time;

        public String getNickname() {
            return nickname;
        }

        public String getFace() {
            return face;
        }

        public String getContent() {
            return content;
        }

        public String getCreate_time() {
            return create_time;
        }
    }
}
