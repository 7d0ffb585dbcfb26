/*
 * Public-field category record with three constructors: a no-arg one for reflection-based mapping,
 * a name-only one, and a full one that also sets the id and both view counts.
 */
package org.melneren.hmall.entity;

public class CategoryInfoData {
    public String category_name;

    public CategoryInfoData() {
    }

    /**
     * Leaves category_id, view_num and new_view_num at 0.
     */
    public CategoryInfoData(String category_name) {
        this.category_name = category_name;
    }

    public CategoryInfoData(long category_id, String category_name, long view_num, long new_view_num) {
        this.category_id = category_id;
        this.category_name = category_name;
        this.view_num = view_num;
        this.new_view_num = new_view_num;
    }

    public long category_id;
    public long view_num;
    public long new_view_num;
}
