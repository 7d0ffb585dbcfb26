/*
 * Carries a picked user between screens through an Android Parcel. writeToParcel writes id,
 * nickname, account and face in that order, the Parcel constructor reads them back in the same
 * order, and the platform calls CREATOR to rebuild an object or an array.
 */
package org.melneren.hmall.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user picked to become a staff member. Parcelable because the picker returns it as a result.
 */
public class Staff implements Parcelable {

    private int id;
    private String nickname;
    private String account;
    private String face;

    public int getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAccount() {
        return account;
    }

    public String getFace() {
        return face;
    }

    public Staff() {
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them; changing one method
     * without the other puts values in the wrong fields.
     */
    protected Staff(Parcel in) {
        id = in.readInt();
        nickname = in.readString();
        account = in.readString();
        face = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(nickname);
        dest.writeString(account);
        dest.writeString(face);
    }

    @Override
    public int describeContents() {
        // None of the fields is a file descriptor, so no content flags are reported.
        return 0;
    }

    public static final Creator<Staff> CREATOR = new Creator<Staff>() {
        @Override
        public Staff createFromParcel(Parcel in) {
            return new Staff(in);
        }

        @Override
        public Staff[] newArray(int size) {
            return new Staff[size];
        }
    };
}
