/*
 * Maps JSON through Gson into a yesterday_data object plus three diff values. Every count and diff
 * arrives as a String, so callers must parse them before doing any arithmetic.
 */
package org.melneren.hmall.entity;

import com.google.gson.annotations.SerializedName;

public class TopData {

    @SerializedName("yesterday_data")
    public YesterdayData yesterdayData;
    @SerializedName("view_num_diff")
    public String viewNumDiff;
    @SerializedName("call_num_diff")
    public String callNumDiff;
    @SerializedName("exposure_num_diff")
    public String exposureNumDiff;

    /**
     * Nested holder bound to the yesterday_data key; Gson leaves it null when that key is missing.
     */
    public static class YesterdayData {

        @SerializedName("view_num")
        public String viewNum;
        @SerializedName("call_num")
        public String callNum;
        @SerializedName("exposure_num")
        public String exposureNum;
    }
}
