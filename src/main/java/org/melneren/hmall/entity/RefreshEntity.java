package org.melneren.hmall.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a refresh result: a boxed status that is null if the key is absent, plus display
 * text in tips.
 */
public class RefreshEntity {
    /**
     * status : 0
     * tips : 剩余1天
     */

    @SerializedName("status")
    public Integer status;
    @SerializedName("tips")
    public String tips;
}
