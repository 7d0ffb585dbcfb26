/*
 * Maps one page of the shop's resources. ListModel supplies the total count and the page list, and
 * each entry is a ResourceBean of read-only fields with getters only.
 */
package org.melneren.hmall.ui.cathouse2.entity;

/**
 * One page of the shop's resources with their totals.
 */
public class ResourceList extends ListModel<ResourceList.ResourceBean> {

    /**
     * rid identifies the resource; the four totals are whole-resource counts of views, collects,
     * calls and shares.
     */
    public static class ResourceBean {

        private int rid;
        private String name;
        private String cname;
        private String cover_url;
        /**
         * Plain ints, so a total that is never set reads as 0, not null.
         */
        private int total_view;
        private int total_collect;
        private int total_call;
        private int total_share;

        public int getRid() {
            return rid;
        }

        public String getName() {
            return name;
        }

        public String getCname() {
            return cname;
        }

        public String getCover_url() {
            return cover_url;
        }

        public int getTotal_view() {
            return total_view;
        }

        public int getTotal_collect() {
            return total_collect;
        }

        public int getTotal_call() {
            return total_call;
        }

        public int getTotal_share() {
            return total_share;
        }
    }
}
