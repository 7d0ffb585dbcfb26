package org.melneren.hmall.ui.cathouse2.entity;

/**
 * A resource in a ranking or a hot-keyword list; rid opens the resource.
 */
public class ResourceRank {

    private int rid;
    private int rank;
    private String name;
    private String cname;
    private String cover_url;
    /**
     * keyword is set only for hot-keyword entries. In a ranking it may stay null.
     */
    private String keyword;

    public int getRid() {
        return rid;
    }

    public int getRank() {
        return rank;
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

    public String getKeyword() {
        return keyword;
    }
}
