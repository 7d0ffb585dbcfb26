/*
 * Holds one key/value pair of a resource, set by the constructor and changeable later through its
 * setters; there is no no-argument constructor.
 */
package org.melneren.hmall.entity;

/**
 * One extra name/value line of a resource ("key: value").
 */
public class Supplement {

    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Supplement(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
