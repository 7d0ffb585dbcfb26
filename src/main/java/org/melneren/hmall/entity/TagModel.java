package org.melneren.hmall.entity;

import java.io.Serializable;

/**
 * One tag of a resource case. Serializable because the tag screen returns it as a result.
 */
public class TagModel implements Serializable {

    private String tag;

    public String getTag() {
        return tag;
    }

    /**
     * The only constructor. The tag cannot change after it is built.
     */
    public TagModel(String tag) {
        this.tag = tag;
    }
}
