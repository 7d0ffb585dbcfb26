package org.melneren.hmall.entity;

import java.util.List;

/**
 * The "open a shop" introduction: a contact phone and the pictures that explain the offer.
 */
public class OpenDesc {

    /**
     * content holds tel and imgs; either may be null.
     */
    private Content content;

    public Content getContent() {
        return content;
    }

    public static class Content {

        private String tel;
        private List<String> imgs;

        public String getTel() {
            return tel;
        }

        public List<String> getImgs() {
            return imgs;
        }
    }
}
