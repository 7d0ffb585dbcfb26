package org.melneren.hmall.entity;

import java.util.List;

/**
 * The home tab's blocks: slogan, banners, featured activities, the full-site topic, the project
 * gateway and the hot search words. Any block may be missing. The slogan, activities, full-site
 * topic and hot words lead somewhere on a tap like a banner does, so they extend BannerBean.
 */
public class IndexData {

    /**
     * Every block may be null; check each one before binding it.
     */
    private SloganBean slogan;
    private List<BannerBean> banner;
    private List<ActivityBean> activity;
    private FullsiteBean fullsite;
    private ProGateway pro_gateway;
    private List<HotwordBean> hotword;

    public SloganBean getSlogan() {
        return slogan;
    }

    public List<BannerBean> getBanner() {
        return banner;
    }

    public List<ActivityBean> getActivity() {
        return activity;
    }

    public FullsiteBean getFullsite() {
        return fullsite;
    }

    public ProGateway getPro_gateway() {
        return pro_gateway;
    }

    public List<HotwordBean> getHotword() {
        return hotword;
    }

    /**
     * The tap target comes from BannerBean; only the logo and background images are its own.
     */
    public static class SloganBean extends BannerBean {

        private String logourl;
        private String bgurl;

        public String getLogourl() {
            return logourl;
        }

        public String getBgurl() {
            return bgurl;
        }
    }

    public static class ActivityBean extends BannerBean {

        private String title;
        private String subtitle;

        public String getTitle() {
            return title;
        }

        public String getSubtitle() {
            return subtitle;
        }
    }

    public static class FullsiteBean extends BannerBean {

        private String title;

        public String getTitle() {
            return title;
        }
    }

    /**
     * Does not extend BannerBean; its link is scheme.url.
     */
    public static class ProGateway {

        private Scheme scheme;

        public Scheme getScheme() {
            return scheme;
        }
    }

    public static class Scheme {

        private String icon;
        private String url;

        public String getIcon() {
            return icon;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * keyword is the text shown; a tap goes where the inherited BannerBean fields lead.
     */
    public static class HotwordBean extends BannerBean {

        private String keyword;

        public String getKeyword() {
            return keyword;
        }
    }
}
