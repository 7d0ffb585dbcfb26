package org.melneren.hmall.entity;

import java.util.List;

/**
 * One page of messages in a customer-service conversation: a PageList of ListBean.
 */
public class CustomerServiceTalk extends PageList<CustomerServiceTalk.ListBean> {

    /**
     * Returns the inherited list field, typed as ListBean.
     */
    public List<ListBean> getList() {
        return list;
    }

    /**
     * One message. Message and create_time are settable so an item can be changed in place; id and
     * admin_id stay as parsed.
     */
    public static class ListBean {

        private int id;
        // above 0 when customer service wrote the message
        private int admin_id;
        private String message;
        private String create_time;

        public int getId() {
            return id;
        }

        public int getAdmin_id() {
            return admin_id;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }
    }
}
