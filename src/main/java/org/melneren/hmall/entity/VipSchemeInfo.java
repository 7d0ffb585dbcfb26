package org.melneren.hmall.entity;

import java.util.List;

/**
 * A scheme VIP plan: its price options (spec) and its benefits (info_json).
 */
public class VipSchemeInfo {

    public List<Spec> spec;
    public List<Info_json> info_json;

    /**
     * One price option of the plan. id identifies it.
     */
    public static class Spec {

        public int id;
        public String title;
        public String spec_desc;
        public double price;
        public double org_price;
        public String show_date;
    }

    /**
     * One benefit: an image with its text.
     */
    public static class Info_json {

        public String img;
        public String info;
    }
}
