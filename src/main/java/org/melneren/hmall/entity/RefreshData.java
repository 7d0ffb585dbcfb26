package org.melneren.hmall.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of refresh counters. allRefresh and allRemind are Strings while the other fields are
 * ints, so a key missing from the JSON leaves an int at 0 but a String at null.
 */
public class RefreshData {
    /**
     * all_refresh : 6
     * all_use : 6
     * today_remind : 0
     * all_remind : 0
     * today_get : 1
     * today_use : 1
     */

    @SerializedName("all_refresh")
    public String allRefresh;
    @SerializedName("all_use")
    public int allUse;
    @SerializedName("today_remind")
    public int todayRemind;
    @SerializedName("all_remind")
    public String allRemind;
    @SerializedName("today_get")
    public int todayGet;
    @SerializedName("today_use")
    public int todayUse;
}
