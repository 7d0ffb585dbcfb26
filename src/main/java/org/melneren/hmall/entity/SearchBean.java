package org.melneren.hmall.entity;

/**
 * The placeholder text of the help search box (old API; status 0 is success).
 */
public class SearchBean {

    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Wrapper because the placeholder text sits under data.content.
     */
    public static class DataBean {

        private String content;

        public String getContent() {
            return content;
        }
    }
}
