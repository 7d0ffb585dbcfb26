/*
 * Gson model of a check result; status is boxed, so it is null if the key is absent.
 */
package org.melneren.hmall.entity;

import com.google.gson.annotations.SerializedName;

public class PublishCheckEntity {
    /**
     * status : 0
     * msg :
     */

    @SerializedName("status")
    public Integer status;
    @SerializedName("msg")
    public String msg;
}
