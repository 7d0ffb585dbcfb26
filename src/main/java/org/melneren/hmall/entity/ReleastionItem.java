package org.melneren.hmall.entity;

/**
 * A resource a scheme can be related to (resource/resource/list).
 */
public class ReleastionItem {

    private int id;
    private String name;
    /**
     * coverUrl is camelCase, while the other entities use cover_url; keep the spelling as it
     * stands.
     */
    private String coverUrl;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCoverUrl() {
        return coverUrl;
    }
}
