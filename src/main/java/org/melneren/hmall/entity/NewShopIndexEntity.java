/*
 * Gson-mapped shop index response with a basic info block and a company block. The company block
 * holds two lists of the same file-entry type, one for images and one for the introduction.
 */
package org.melneren.hmall.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NewShopIndexEntity {

    @SerializedName("basic_info")
    public BasicInfo basicInfo;
    @SerializedName("company")
    public Company company;

    public static class Company {
        /**
         * Both lists reuse CompanyIntroduce, so image and introduction entries share id, name,
         * size, type and file_url.
         */
        @SerializedName("company_image")
        public List<CompanyIntroduce> companyImage;
        @SerializedName("company_introduce")
        public List<CompanyIntroduce> companyIntroduce;

        public static class CompanyIntroduce {
            @SerializedName("id")
            public Integer id;
            @SerializedName("name")
            public String name;
            @SerializedName("size")
            public String size;
            @SerializedName("type")
            public Integer type;
            @SerializedName("file_url")
            public String fileUrl;
        }
    }

    /**
     * String fields describing the shop: business, area, street, names, description and business
     * license.
     */
    public static class BasicInfo {

        @SerializedName("shop_business")
        public String shopBusiness;
        @SerializedName("area_name")
        public String areaName;
        @SerializedName("street")
        public String street;
        @SerializedName("name")
        public String name;
        @SerializedName("company_name")
        public String companyName;
        @SerializedName("description")
        public String description;

        /**
         * Held as a plain string; this class does not fix whether it is a number or a file link.
         */
        @SerializedName("business_license")
        public String businessLicense;

    }
}
