/*
 * Node in a region tree, holding ids, name, code, a selected flag and a list of child nodes.
 */
package org.melneren.hmall.beans;

import java.util.ArrayList;

public class CityItem {

    public int region_id;
    public String region_name;
    public Integer region_code;
    public int father_id;
    public boolean selected = false;
    public ArrayList<CityItem> child;

    public CityItem() {
        child = new ArrayList<CityItem>();
    }

    /**
     * Unlike the no-argument constructor, this leaves child null, so call setChild before addChild
     * or before reading getChild.
     */
    public CityItem(int region_id, String region_name, Integer region_code, int father_id) {
        this.region_id = region_id;
        this.region_name = region_name;
        this.region_code = region_code;
        this.father_id = father_id;
    }

    public ArrayList<CityItem> getChild() {
        return this.child;
    }

    public void setChild(ArrayList<CityItem> child) {
        this.child = child;
    }

    public void addChild(CityItem child) {
        this.child.add(child);
    }
}
