package org.melneren.hmall.entity;

/**
 * The user's company certification as stored on the server. new_status: 0 under review,
 * 1 approved, 2 rejected (remark says why). imgs is a comma-separated list of image URLs.
 */
public class CompanyAuthInfo {

    /**
     * An Integer so that a missing status (null) differs from 0, under review.
     */
    private Integer new_status;
    // 1 on the user's first application
    private int company_first_apply;
    private String cname;
    private String job;
    private String address;
    /**
     * This is null when the key is absent, unlike the int company_first_apply, which reads as 0.
     */
    private Integer region_code;
    private String region_name;
    private String scale_name;
    private String industry_name;
    /**
     * An empty string split on "," yields one empty URL.
     */
    private String imgs;
    private String remark;

    public Integer getNew_status() {
        return new_status;
    }

    public int getCompany_first_apply() {
        return company_first_apply;
    }

    public String getCname() {
        return cname;
    }

    public String getJob() {
        return job;
    }

    public String getAddress() {
        return address;
    }

    public Integer getRegion_code() {
        return region_code;
    }

    public String getRegion_name() {
        return region_name;
    }

    public String getScale_name() {
        return scale_name;
    }

    public String getIndustry_name() {
        return industry_name;
    }

    public String getImgs() {
        return imgs;
    }

    public String getRemark() {
        return remark;
    }
}
