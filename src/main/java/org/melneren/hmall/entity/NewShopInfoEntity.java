/*
 * Gson fills these public fields from a shop profile JSON object through their @SerializedName
 * keys, including a list of nested YzLabel entries. Every field is a boxed type or a reference, so
 * any key missing from the JSON leaves the field null rather than 0 or false. The class only holds
 * data, so readers must null-check counts such as fansNum or praiseNum before unboxing them.
 */
package org.melneren.hmall.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NewShopInfoEntity {
    @SerializedName("name")
    public String name;
    @SerializedName("logo")
    public String logo;
    @SerializedName("industry_name")
    public String industryName;
    @SerializedName("nature_name")
    public String natureName;
    @SerializedName("scale_name")
    public String scaleName;
    @SerializedName("create_year")
    public Integer createYear;
    @SerializedName("area_name")
    public String areaName;
    @SerializedName("risk_tips")
    public String riskTips;
    @SerializedName("fans_num")
    public Integer fansNum;
    @SerializedName("cover_url")
    public String coverUrl;
    @SerializedName("count_resource")
    public Integer countResource;
    @SerializedName("count_seek")
    public Integer countSeek;
    @SerializedName("focus_num")
    public Integer focusNum;
    @SerializedName("case_num")
    public Integer caseNum;
    @SerializedName("type")
    public Integer type;
    @SerializedName("shop_industry")
    public String shopIndustry;
    /**
     * isOpenCase is a Boolean but isFocus is an Integer flag, so the two are tested differently,
     * e.g. Boolean.TRUE.equals(isOpenCase) versus an integer comparison on isFocus.
     */
    @SerializedName("is_open_case")
    public Boolean isOpenCase;
    @SerializedName("is_focus")
    public Integer isFocus;
    @SerializedName("praise_num")
    public Integer praiseNum;
    @SerializedName("yz_label")
    public List<YzLabel> yzLabel;

    public static class YzLabel {
        @SerializedName("name")
        public String name;
        @SerializedName("explain")
        public String explain;
        @SerializedName("icon")
        public String icon;
    }
}
