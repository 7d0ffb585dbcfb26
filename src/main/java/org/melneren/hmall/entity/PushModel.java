package org.melneren.hmall.entity;

/**
 * A push notification's payload: its title and text, and in data where a tap leads.
 */
public class PushModel {

    private String title;
    private String content;
    /**
     * Null until filled; check it before reading where a tap leads.
     */
    private DataBean data;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * An int, so a missing jump type reads as 0.
         */
        private int jump_type_id;
        private String jump_url;

        public int getJump_type_id() {
            return jump_type_id;
        }

        public String getJump_url() {
            return jump_url;
        }
    }
}
