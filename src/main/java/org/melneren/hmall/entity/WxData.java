package org.melneren.hmall.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The WeChat account to bind to a phone number after a WeChat login finds no user. Parcelable
 * because it is handed to the bind screen.
 */
public class WxData implements Parcelable {

    private String openid;
    private String unionid;

    public String getOpenid() {
        return openid;
    }

    public String getUnionid() {
        return unionid;
    }

    public WxData() {
    }

    /**
     * Reads openid then unionid, the order writeToParcel writes them. A new field must go at the
     * same place in both methods.
     */
    protected WxData(Parcel in) {
        openid = in.readString();
        unionid = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(openid);
        dest.writeString(unionid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Needed so the bind screen can rebuild the object from its Intent.
     */
    public static final Creator<WxData> CREATOR = new Creator<WxData>() {
        @Override
        public WxData createFromParcel(Parcel in) {
            return new WxData(in);
        }

        @Override
        public WxData[] newArray(int size) {
            return new WxData[size];
        }
    };
}
