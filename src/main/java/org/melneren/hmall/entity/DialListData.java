/*
 * Gson-mapped entry of a dial list: avatar URL, create time, username and name, each bound to its
 * JSON key.
 */
package org.melneren.hmall.entity;

import com.google.gson.annotations.SerializedName;

public class DialListData {
    @SerializedName("headimgurl")
    public String headimgurl;
    @SerializedName("create_time")
    public String createTime;
    @SerializedName("username")
    public String username;
    @SerializedName("name")
    public String name;
}
