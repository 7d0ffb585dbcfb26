/*
 * Holds two string lists, company_industry and company_scale, with getters and setters; either
 * list is null until it is set.
 */
package org.melneren.hmall.entity;

import java.util.List;

public class SelectCompanyScaleAndTypeEntity {

    private List<String> company_industry;
    private List<String> company_scale;

    public List<String> getCompany_industry() {
        return company_industry;
    }

    public void setCompany_industry(List<String> company_industry) {
        this.company_industry = company_industry;
    }

    public List<String> getCompany_scale() {
        return company_scale;
    }

    public void setCompany_scale(List<String> company_scale) {
        this.company_scale = company_scale;
    }
}
