/*
 * Gson-mapped followed user with focus count, avatar and face URLs, ids and nickname. All numeric
 * fields are primitive ints, so missing keys read as 0.
 */
package org.melneren.hmall.entity;

import com.google.gson.annotations.SerializedName;

public class FollowUser {
    @SerializedName("focus_num")
    public int focusNum;
    @SerializedName("headimgurl")
    public String headimgurl;
    @SerializedName("id")
    public int id;
    @SerializedName("face_url")
    public String faceUrl;
    @SerializedName("rid")
    public int rid;
    @SerializedName("face_id")
    public int faceId;
    @SerializedName("nickname")
    public String nickname;
}
