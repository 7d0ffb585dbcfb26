package org.melneren.hmall.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one case entry with its title, images, optional video URL, owning shop and the
 * size of its main image. imgs is a single String, not a list, so any splitting is left to the
 * reader. imgInfo and shop are nested objects that are null when their keys are missing.
 */
public class ResourceCaseListEntity {

    @SerializedName("id")
    public Integer id;
    @SerializedName("uid")
    public Integer uid;
    @SerializedName("title")
    public String title;
    @SerializedName("imgs")
    public String imgs;
    @SerializedName("type")
    public Integer type;
    @SerializedName("video_url")
    public String videoUrl;
    @SerializedName("shop_id")
    public Integer shopId;
    @SerializedName("img_info")
    public ImgInfoDTO imgInfo;
    @SerializedName("shop")
    public ShopDTO shop;

    /**
     * width and height are boxed, so check them for null before use, e.g. before computing an
     * aspect ratio.
     */
    public static class ImgInfoDTO {
        @SerializedName("url")
        public String url;
        @SerializedName("width")
        public Integer width;
        @SerializedName("height")
        public Integer height;
    }

    public static class ShopDTO {
        @SerializedName("id")
        public Integer id;
        @SerializedName("name")
        public String name;
        @SerializedName("logo")
        public String logo;
    }
}
