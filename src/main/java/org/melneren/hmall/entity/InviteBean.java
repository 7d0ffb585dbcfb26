package org.melneren.hmall.entity;

/**
 * The user's invite code and its image (old API; status 0 is success).
 */
public class InviteBean {

    /**
     * Read data only when status is 0.
     */
    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String code;
        private String image;

        public String getCode() {
            return code;
        }

        public String getImage() {
            return image;
        }
    }
}
