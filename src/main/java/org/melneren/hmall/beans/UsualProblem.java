package org.melneren.hmall.beans;

import java.util.List;

/**
 * Frequent questions of the customer service page; each opens its jump_url in a web view.
 */
public class UsualProblem {

    /**
     * This is null when the reply has no list, so check it before iterating.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private String title;
        /**
         * This URL is opened as given in a web view.
         */
        private String jump_url;

        public String getTitle() {
            return title;
        }

        public String getJump_url() {
            return jump_url;
        }
    }
}
