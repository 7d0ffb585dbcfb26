/*
 * Public-field daily data point: a date string with view, call and exposure counts.
 */
package org.melneren.hmall.entity;

public class DataCenterOverReviewItem {
    public String date;
    public int view_num;
    public int call_num;
    public int exposure_num;
}
