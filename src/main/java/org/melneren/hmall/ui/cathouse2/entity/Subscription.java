/*
 * Holds the choices of the lead subscription screen as two lists, lead types and areas. Each entry
 * carries its own is_choose flag, and the setter lets the screen flip a choice in place on the
 * same objects it displays.
 */
package org.melneren.hmall.ui.cathouse2.entity;

import java.util.List;

/**
 * The lead types and areas a shop may subscribe to; is_choose is 1 for those it has chosen. The
 * first area is "不限" (any).
 */
public class Subscription {

    /**
     * Object fields, so either list is null when it is never set.
     */
    private List<TypeListBean> type_list;
    private List<AreaListBean> area_list;

    public List<TypeListBean> getType_list() {
        return type_list;
    }

    public List<AreaListBean> getArea_list() {
        return area_list;
    }

    /**
     * A lead type, keyed by id.
     */
    public static class TypeListBean {

        private int id;
        private String name;
        private int is_choose;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getIs_choose() {
            return is_choose;
        }

        /**
         * 1 marks the type as chosen, so callers should write 1 or 0 to keep that meaning.
         */
        public void setIs_choose(int is_choose) {
            this.is_choose = is_choose;
        }
    }

    /**
     * An area, keyed by region_code rather than an id.
     */
    public static class AreaListBean {

        private int region_code;
        private String region_name;
        private int is_choose;

        public int getRegion_code() {
            return region_code;
        }

        public String getRegion_name() {
            return region_name;
        }

        public int getIs_choose() {
            return is_choose;
        }

        /**
         * Same 1-or-0 rule as for types; the first entry is the any-area choice.
         */
        public void setIs_choose(int is_choose) {
            this.is_choose = is_choose;
        }
    }
}
