package org.melneren.hmall.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A customer who viewed or called the shop: the user, the resource (name) and when
 * (create_time, seconds). is_read is 1 once the shop has opened the entry. Parcelable because the
 * entry is handed to the visit record screen.
 */
public class CustomerInfo implements Parcelable {

    private int uid;
    private String nickname;
    private String face;
    // the user's phone number
    private String account;
    private String name;
    /**
     * Seconds; multiply by 1000L, not 1000, to get milliseconds.
     */
    private int create_time;
    private int is_read;

    public int getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getFace() {
        return face;
    }

    public String getAccount() {
        return account;
    }

    public String getName() {
        return name;
    }

    public int getCreate_time() {
        return create_time;
    }

    public int getIs_read() {
        return is_read;
    }

    /**
     * Changes only this object; a copy already parcelled to another screen keeps its old value.
     */
    public void setIs_read(int is_read) {
        this.is_read = is_read;
    }

    public CustomerInfo() {
    }

    /**
     * Field order must match writeToParcel: uid, four strings, then create_time and is_read.
     */
    protected CustomerInfo(Parcel in) {
        uid = in.readInt();
        nickname = in.readString();
        face = in.readString();
        account = in.readString();
        name = in.readString();
        create_time = in.readInt();
        is_read = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order in step with CustomerInfo(Parcel).
        dest.writeInt(uid);
        dest.writeString(nickname);
        dest.writeString(face);
        dest.writeString(account);
        dest.writeString(name);
        dest.writeInt(create_time);
        dest.writeInt(is_read);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CustomerInfo> CREATOR = new Creator<CustomerInfo>() {
        @Override
        public CustomerInfo createFromParcel(Parcel in) {
            return new CustomerInfo(in);
        }

        @Override
        public CustomerInfo[] newArray(int size) {
            return new CustomerInfo[size];
        }
    };
}
