/*
 * Carries one visit entry between screens as a Parcel; every field except create_time has a
 * setter, so a record can also be built or changed on the client. writeToParcel and the Parcel
 * constructor handle the same six fields in the same order, uid first and create_time last.
 */
package org.melneren.hmall.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One user's visit to a resource: who (uid, nickname, face, account) and when (create_time,
 * seconds). type: 1 viewed, 2 called, 3 collected, 4 shared. Parcelable because the entry is handed
 * to the customer's record screen.
 */
public class ResourceVisitRecord implements Parcelable {

    private int uid;
    private String nickname;
    private String face;
    private String account;
    private int type;
    /**
     * Held as an int count of seconds; turning it into milliseconds needs a long multiply, since
     * for example 1,700,000,000 times 1000 is far above the int limit of 2,147,483,647.
     */
    private int create_time;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCreate_time() {
        return create_time;
    }

    public ResourceVisitRecord() {
    }

    /**
     * Any change to the field list has to be made here and in writeToParcel together, or every
     * later field reads the wrong value.
     */
    protected ResourceVisitRecord(Parcel in) {
        uid = in.readInt();
        nickname = in.readString();
        face = in.readString();
        account = in.readString();
        type = in.readInt();
        create_time = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(uid);
        dest.writeString(nickname);
        dest.writeString(face);
        dest.writeString(account);
        dest.writeInt(type);
        dest.writeInt(create_time);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ResourceVisitRecord> CREATOR = new Creator<ResourceVisitRecord>() {
        @Override
        public ResourceVisitRecord createFromParcel(Parcel in) {
            return new ResourceVisitRecord(in);
        }

        @Override
        public ResourceVisitRecord[] newArray(int size) {
            return new ResourceVisitRecord[size];
        }
    };
}
