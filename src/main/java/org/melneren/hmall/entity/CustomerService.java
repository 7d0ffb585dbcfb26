/*
 * Holds one page of customer-service conversations; each ListBean carries only an id, the opening
 * content, a time string and a status, with getters and no setters.
 */
package org.melneren.hmall.entity;

import java.util.List;

/**
 * One page of customer-service conversations: a PageList of ListBean.
 */
public class CustomerService extends PageList<CustomerService.ListBean> {

    /**
     * Hands back the inherited list itself.
     */
    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private int id;
        private String content;
        private String create_time;
        // 3 closed
        private int status;

        public int getId() {
            return id;
        }

        public String getContent() {
            return content;
        }

        public String getCreate_time() {
            return create_time;
        }

        public int getStatus() {
            return status;
        }
    }
}
