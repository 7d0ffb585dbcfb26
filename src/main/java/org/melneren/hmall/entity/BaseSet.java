/*
 * Gson-mapped holder for sets of options read from JSON. Each field is bound by @SerializedName to
 * its snake_case key. Most sets are plain string lists, while the nested classes model budget
 * entries and the job-type object.
 */
package org.melneren.hmall.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BaseSet {

    @SerializedName("label")
    public List<String> label;
    /**
     * Each budget entry carries a numeric id alongside its display name, unlike the plain string
     * lists around it.
     */
    @SerializedName("budget")
    public List<BudgetDTO> budget;
    @SerializedName("experience_requirements")
    public List<String> experienceRequirements;
    @SerializedName("education_requirements")
    public List<String> educationRequirements;
    @SerializedName("position_salary")
    public List<String> positionSalary;
    @SerializedName("company_type")
    public List<String> companyType;
    @SerializedName("company_nature")
    public List<String> companyNature;
    @SerializedName("company_size")
    public List<String> companySize;
    /**
     * job_type arrives as a JSON object keyed "1" to "4" rather than as an array, so it maps onto
     * JobTypeDTO's four named fields, and Gson skips any other key.
     */
    @SerializedName("job_type")
    public JobTypeDTO jobType;

    public static class BudgetDTO {
        @SerializedName("id")
        public Integer id;
        @SerializedName("name")
        public String name;
    }

    public static class JobTypeDTO {
        @SerializedName("1")
        public String jobType1;
        @SerializedName("2")
        public String jobType2;
        @SerializedName("3")
        public String jobType3;
        @SerializedName("4")
        public String jobType4;
    }
}
