/*
 * Holds the four recommendation lists of the home tab, each built from its own small bean type
 * with only the fields that block shows. The fields start with no value, so a list that was never
 * filled reads as null rather than empty, and callers have to check before iterating. Each getter
 * hands back the stored list itself, so changes made through it show in this object.
 */
package org.melneren.hmall.entity;

import java.util.List;

/**
 * The home tab's recommendations: resources, shops, schemes and courses.
 */
public class RecommendData {

    private List<ResourceBean> resource;
    private List<ShopBean> shop;
    private List<SchemeBean> scheme;
    private List<CourseBean> course;

    public List<ResourceBean> getResource() {
        return resource;
    }

    public List<ShopBean> getShop() {
        return shop;
    }

    public List<SchemeBean> getScheme() {
        return scheme;
    }

    public List<CourseBean> getCourse() {
        return course;
    }

    /**
     * A recommended resource row; rid is kept as a separate number next to the row's own id.
     */
    public static class ResourceBean {

        private int id;
        private int rid;
        private String title;
        private String img_url;

        public int getId() {
            return id;
        }

        public int getRid() {
            return rid;
        }

        public String getTitle() {
            return title;
        }

        public String getImg_url() {
            return img_url;
        }
    }

    /**
     * Carries two numbers, id and shop_id, plus the shop's logo next to the banner image; nothing
     * in this class ties one number to the other.
     */
    public static class ShopBean {

        private int id;
        private int shop_id;
        private String title;
        private String img_url;
        private String shop_logo;

        public int getId() {
            return id;
        }

        public int getShop_id() {
            return shop_id;
        }

        public String getTitle() {
            return title;
        }

        public String getImg_url() {
            return img_url;
        }

        public String getShop_logo() {
            return shop_logo;
        }
    }

    /**
     * Scheme and course rows carry their own jump_url, while resource and shop rows carry only
     * numbers.
     */
    public static class SchemeBean {

        private int id;
        private String title;
        private String title_mark;
        private String img_url;
        private String jump_url;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getTitle_mark() {
            return title_mark;
        }

        public String getImg_url() {
            return img_url;
        }

        public String getJump_url() {
            return jump_url;
        }
    }

    public static class CourseBean {

        private int id;
        private String title;
        private String img_url;
        private String jump_url;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getImg_url() {
            return img_url;
        }

        public String getJump_url() {
            return jump_url;
        }
    }
}
