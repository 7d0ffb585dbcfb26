/*
 * Holds a VIP shop's statistics: all-time totals for views, viewers and calls, yesterday's
 * summary, a per-day series and yesterday's top-scoring resources. The three nested classes
 * describe those parts and are static, so each can be created without a ShopData instance. Counts
 * are Integer in the totals and per-day items, but yesterday's summary keeps them as String, so
 * the two cannot be compared without parsing.
 */
package org.melneren.hmall.ui.cathouse2.entity;

import java.util.List;

/**
 * vip 基础数据
 */
public class ShopData {
    /**
     * These boxed Integer totals are null until set, so unboxing an unset total throws
     * NullPointerException.
     */
    private Integer all_views;// 总浏览量
    private Integer all_view_users_num;// 总浏览人数
    private Integer all_calls;// 总拨打量

    /**
     * Has the same four string fields as ShopData2 but is a separate type, so moving data between
     * them means copying each field.
     */
    private ShopYesterdayCountBean shop_yesterday_count;//昨日数据
    /**
     * The list keeps whatever order the setter received, and nothing here sorts it by date or
     * removes duplicate days.
     */
    private List<RecentDailyViewsBean> recent_daily_views;// 最近每日浏览次数，拨打次数
    /**
     * Each item carries its own rank in daily, but nothing here keeps the list sorted by that
     * rank.
     */
    private List<ResourceBean> yesterday_hot_resourcelist;// 昨日分数最高的资源

    public Integer getAll_views() {
        return all_views;
    }

    public void setAll_views(Integer all_views) {
        this.all_views = all_views;
    }

    public Integer getAll_view_users_num() {
        return all_view_users_num;
    }

    public void setAll_view_users_num(Integer all_view_users_num) {
        this.all_view_users_num = all_view_users_num;
    }

    public Integer getAll_calls() {
        return all_calls;
    }

    public void setAll_calls(Integer all_calls) {
        this.all_calls = all_calls;
    }

    public ShopYesterdayCountBean getShop_yesterday_count() {
        return shop_yesterday_count;
    }

    public void setShop_yesterday_count(ShopYesterdayCountBean shop_yesterday_count) {
        this.shop_yesterday_count = shop_yesterday_count;
    }

    public List<RecentDailyViewsBean> getRecent_daily_views() {
        return recent_daily_views;
    }

    public void setRecent_daily_views(List<RecentDailyViewsBean> recent_daily_views) {
        this.recent_daily_views = recent_daily_views;
    }

    public List<ResourceBean> getYesterday_hot_resourcelist() {
        return yesterday_hot_resourcelist;
    }

    public void setYesterday_hot_resourcelist(List<ResourceBean> yesterday_hot_resourcelist) {
        this.yesterday_hot_resourcelist = yesterday_hot_resourcelist;
    }

    // 昨日分数最高的资源
    public static class ResourceBean {
        private Integer id;
        /**
         * Here daily is an Integer rank, while RecentDailyViewsBean uses daily for a date string,
         * so the same name means different things in the two classes.
         */
        private Integer daily;// 排名
        private Integer shop_id;
        private String cname;// 名称
        private Integer view_num;// 浏览次数
        private Integer call_num;// 拨打次数
        private Integer collect_num;// 收藏次数
        private Integer share_num;// 分享次数
        /**
         * Score is set directly, and no code here derives it from the view, call, collect and
         * share counts.
         */
        private Integer score;// 资源分数
        /**
         * Creation time is a raw String whose format is neither parsed nor checked here.
         */
        private String create_time;// 资源创建时间
        private String name;// 资源名称
        private String cover_url;// 封面地址


        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public Integer getDaily() {
            return daily;
        }

        public void setDaily(Integer daily) {
            this.daily = daily;
        }

        public Integer getShop_id() {
            return shop_id;
        }

        public void setShop_id(Integer shop_id) {
            this.shop_id = shop_id;
        }

        public Integer getView_num() {
            return view_num;
        }

        public void setView_num(Integer view_num) {
            this.view_num = view_num;
        }

        public Integer getCall_num() {
            return call_num;
        }

        public void setCall_num(Integer call_num) {
            this.call_num = call_num;
        }

        public Integer getCollect_num() {
            return collect_num;
        }

        public void setCollect_num(Integer collect_num) {
            this.collect_num = collect_num;
        }

        public Integer getShare_num() {
            return share_num;
        }

        public void setShare_num(Integer share_num) {
            this.share_num = share_num;
        }

        public Integer getScore() {
            return score;
        }

        public void setScore(Integer score) {
            this.score = score;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCover_url() {
            return cover_url;
        }

        public void setCover_url(String cover_url) {
            this.cover_url = cover_url;
        }

        public String getCname() {
            return cname;
        }

        public void setCname(String cname) {
            this.cname = cname;
        }
    }

    // 最近每日浏览次数，拨打次数
    public static class RecentDailyViewsBean {

        private String daily ;// 日期
        private Integer call_num;// 拨打次数
        private Integer view_num;// 浏览次数
        private Integer score ;// 分数
        /**
         * The id field is declared last, but its accessors come first, so field order carries no
         * meaning.
         */
        private Integer id;


        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public Integer getView_num() {
            return view_num;
        }

        public void setView_num(Integer view_num) {
            this.view_num = view_num;
        }

        public Integer getCall_num() {
            return call_num;
        }

        public void setCall_num(Integer call_num) {
            this.call_num = call_num;
        }

        public Integer getScore() {
            return score;
        }

        public void setScore(Integer score) {
            this.score = score;
        }

        public String getDaily() {
            return daily;
        }

        public void setDaily(String daily) {
            this.daily = daily;
        }
    }

    // 昨日数据
    public static class ShopYesterdayCountBean {
        private String total_view_num;// 昨日浏览数据
        private String total_call_num;// 昨日拨打数据
        private String total_collect_num;// 昨日收藏数据
        private String total_share_num;// 昨日分享数据

        public String getTotal_view_num() {
            return total_view_num;
        }

        public void setTotal_view_num(String total_view_num) {
            this.total_view_num = total_view_num;
        }

        public String getTotal_call_num() {
            return total_call_num;
        }

        public void setTotal_call_num(String total_call_num) {
            this.total_call_num = total_call_num;
        }

        public String getTotal_collect_num() {
            return total_collect_num;
        }

        public void setTotal_collect_num(String total_collect_num) {
            this.total_collect_num = total_collect_num;
        }

        public String getTotal_share_num() {
            return total_share_num;
        }

        public void setTotal_share_num(String total_share_num) {
            this.total_share_num = total_share_num;
        }
    }
}
