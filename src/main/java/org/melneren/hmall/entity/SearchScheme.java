/*
 * Holds search settings and implements Serializable, so an instance can be passed or stored
 * through Java serialization.
 */
package org.melneren.hmall.entity;

import java.io.Serializable;

public class SearchScheme implements Serializable {

    /**
     * Every field has a default set where it is declared (empty strings and gorder 1), so a new
     * instance returns no null until a setter stores one.
     */
    private String filter = "";
    private Integer gorder = 1;
    private String category_id = "";
    private String format = "";


    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public Integer getGorder() {
        return gorder;
    }

    public void setGorder(Integer gorder) {
        this.gorder = gorder;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }
}
