package org.melneren.hmall.entity;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

/**
 * A user's coupon. price is the discount and use_limit the minimum spend, both money strings
 * where null, "", "0" and "0.00" all mean none; use_end_time is in seconds. Parcelable because a
 * picked coupon goes back to the pay screen as the "coupon" result extra.
 */
public class Coupon implements Parcelable {

    private int id;
    private int coupon_id;
    private int type;
    private String title;
    private String description;
    private String price;
    private String use_limit;
    /**
     * Seconds held in an int: convert with 1000L, because int times 1000 overflows past about
     * 2,147,483 seconds.
     */
    private int use_end_time;
    // 1 when the user already holds this coupon
    private int is_have;

    public int getId() {
        return id;
    }

    public int getCoupon_id() {
        return coupon_id;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }

    public String getUse_limit() {
        return use_limit;
    }

    public int getUse_end_time() {
        return use_end_time;
    }

    public int getIs_have() {
        return is_have;
    }

    /**
     * Puts a "0" where price or use_limit is missing, so the pay screens can parse the picked
     * coupon's amounts with Double.parseDouble. Display treats "0" like a missing value.
     */
    public void initValue() {
        // Only null and empty are replaced; "0.00" stays, since Double.parseDouble reads it too.
        if (price == null || price.isEmpty()) price = "0";
        if (use_limit == null || use_limit.isEmpty()) use_limit = "0";
    }

    /**
     * A null list does nothing, but a null element throws when initValue is called on it.
     */
    public static void initValues(List<Coupon> list) {
        if (list == null) return;
        for (Coupon coupon : list) {
            coupon.initValue();
        }
    }

    public Coupon() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; a new field must go at the same position in
     * both.
     */
    protected Coupon(Parcel in) {
        id = in.readInt();
        coupon_id = in.readInt();
        type = in.readInt();
        title = in.readString();
        description = in.readString();
        price = in.readString();
        use_limit = in.readString();
        use_end_time = in.readInt();
        is_have = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order in step with Coupon(Parcel).
        dest.writeInt(id);
        dest.writeInt(coupon_id);
        dest.writeInt(type);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(price);
        dest.writeString(use_limit);
        dest.writeInt(use_end_time);
        dest.writeInt(is_have);
    }

    @Override
    public int describeContents() {
        // No file descriptors go into the parcel.
        return 0;
    }

    public static final Creator<Coupon> CREATOR = new Creator<Coupon>() {
        @Override
        public Coupon createFromParcel(Parcel in) {
            return new Coupon(in);
        }

        @Override
        public Coupon[] newArray(int size) {
            return new Coupon[size];
        }
    };
}
