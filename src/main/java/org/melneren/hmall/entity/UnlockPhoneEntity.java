/*
 * Binds a single phone string from JSON through Gson's @SerializedName and has no methods.
 */
package org.melneren.hmall.entity;

import com.google.gson.annotations.SerializedName;

public class UnlockPhoneEntity {

    @SerializedName("phone")
    public String phone;
}
