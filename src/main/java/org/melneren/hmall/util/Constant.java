/*
 * Holds the fixed strings the app needs: the storage folder and bucket name, h5 share links,
 * mini-program page paths, agreement pages and other web entry pages. Most values are prefixes
 * that end in "id=", "salon_id=" or "token=", so a caller must append the id or token. All
 * agreement URLs share the same path and differ only in the trailing numeric id.
 */
package org.melneren.hmall.util;

public class Constant {

    /**
     * oss文件根目录
     */
    public static final String OSS_DIR = "app50/";
    /**
     * OSS 存储空间名字
     */
    public static final String OSS_BUCKET_NAME = "your-oss-bucket";
    /**
     * h5 分享商家路径
     */
    public static final String STORE_H5_URL = "https://m.mall-app.example/businessDetails?id=";
    /**
     * h5收藏
     */
    public static final String COLLECTION_H5_URL = "https://m.mall-app.example/resourceSpecial?id=";
    /**
     * h5 分享笔记路径
     */
    public static final String RESOURCE_H5_URL = "http://share.mall-app.example/resource/?id=";
    /**
     * 小程序 笔记分享路径
     */
    public static final String RESOURCE_XCX_URL = "/page/firstPage/pages/resourceDetail/resourceDetail?id=";
    /**
     * 小程序 商家分享路径
     */
    public static final String SHOP_XCX_URL = "/page/firstPage/pages/shopDetail/shopDetail?id=";
    /**
     * 绑定微信公众号url
     */
    public static final String BIND_WX_URL = "https://file.mall-app.example/wxbind/client";


    /**
     * 用户协议
     */
    public static final String ZCXY_URL = "https://api.mall-app.example/api/web/index/id/6";

    /**
     * 隐私政策
     */
    public static final String YSZC_URL = "https://api.mall-app.example/api/web/index/id/18";

    /**
     * 商家认证协议
     */
    public static final String SYBZ_URL = "https://api.mall-app.example/api/web/index/id/19";

    /**
     * 冲值协议
     */
    public static final String CZXY_URL = "https://api.mall-app.example/api/web/index/id/20";

    /**
     * VIP会员协议
     */
    public static final String VIP_XY_URL = "https://api.mall-app.example/api/web/index/id/26";

    /**
     * VIP商铺认证充值协议
     */
    public static final String VIP_SHT_CZ_URL = "https://api.mall-app.example/api/web/index/id/84";

    /**
     * 达人协议
     */
    public static final String DPXY_URL = "https://api.mall-app.example/api/web/index/id/98";

    /**
     * VIP商户协议
     */
    public static final String VIP_SHT_XY_URL = "https://api.mall-app.example/api/web/index/id/99";
    /**
     * VIP商铺客服协议
     */
    public static final String VIP_SHT_SERVER_URL = "https://api.mall-app.example/api/web/index/id/100";

    /**
     * 服务协议
     */
    public static final String FWXY_URL = "https://api.mall-app.example/api/web/index/id/11";

    /**
     * 开店须知
     */
    public static final String KDXZ_URL = "https://api.mall-app.example/api/web/index/id/14";


    /**
     * 沙龙详情h5
     */
    public static final String SALON_H5_URL = "http://file.mall-app.example/salon/salonDetails?salon_id=";

    //课程管理
    public static final String COURSE_URL = "http://course.lesson-site.example?token=";

    /**
     * 项目方
     */
    public static final String PROJECT_URL = "http://file.mall-app.example?token=";

    /**
     * VIP商铺协议
     */
    public static final String SHOP_VIP_URL = "https://api.mall-app.example/api/web/index/id/36";
}
