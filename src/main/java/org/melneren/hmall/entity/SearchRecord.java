package org.melneren.hmall.entity;

/**
 * A keyword the user searched for, kept in the search history.
 */
public class SearchRecord {

    /**
     * One history entry. Only the keyword is stored.
     */
    private String keyword;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
