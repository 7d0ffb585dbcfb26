/*
 * Models a resource row as received from the server and lets it travel between Android components
 * as a Parcel. The price fields arrive raw, and initPrice2 must run after loading for show_price
 * to be filled when the server left it blank. Parcel support is nested: the resource writes its
 * ShopBean, which writes its list of ShopLableBean, so all three classes have to keep their read
 * and write orders in step.
 */
package org.melneren.hmall.entity;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;
import java.util.List;

/**
 * A resource in a list (home feed, category, search, shop page, collections, the shop's own data).
 * rid is set instead of id on hot-search rows; tj_id marks a recommended row. show_price is the
 * price text to display. Parcelable because the shop console hands a resource to its visit records.
 */
public class Resource implements Parcelable {

    private int id;
    private int rid;
    private int tj_id;
    private String name;
    private String resource_name;
    private String shop_name;
    private String aword;
    private String cover_url;
    private String tag;
    private int copyright;
    /**
     * price and price_max have no getters; they only feed show_price through initPrice2 and travel
     * in the Parcel.
     */
    private String price;
    private String price_max;
    private String show_price;
    private int view_num;
    private int daily_view;
    private ShopBean shop;

    public int getId() {
        return id;
    }

    public int getRid() {
        return rid;
    }

    public int getTj_id() {
        return tj_id;
    }

    public String getName() {
        return name;
    }

    public String getResource_name() {
        return resource_name;
    }

    public String getShop_name() {
        return shop_name;
    }

    public String getAword() {
        return aword;
    }

    public String getCover_url() {
        return cover_url;
    }

    public String getTag() {
        return tag;
    }

    public int getCopyright() {
        return copyright;
    }

    public String getShow_price() {
        return show_price;
    }

    public int getView_num() {
        return view_num;
    }

    public int getDaily_view() {
        return daily_view;
    }

    public ShopBean getShop() {
        return shop;
    }

    /**
     * Fills show_price from price and price_max when the server sent none: "price", or
     * "price-price_max" for a range. A show_price sent by the server is kept.
     */
    public void initPrice2() {
        // A non-empty show_price wins, so calling this twice, or on rows the server already
        // priced, changes nothing.
        if (show_price != null && !show_price.isEmpty()) return;
        // Without a base price there is nothing to build, and show_price stays null or empty.
        if (price == null || price.isEmpty()) return;
        // Example: price "10" with price_max "" or "10" gives "10"; price "10" with price_max "20"
        // gives "10-20". The strings are joined as sent, with no number parsing and no check that
        // the max is larger.
        if (price_max == null || price_max.isEmpty() || price_max.equals(price)) {
            show_price = price;
        } else {
            show_price = price + "-" + price_max;
        }
    }

    /**
     * Runs initPrice2 on each resource of a page in turn; a null list is skipped, but each element
     * must be non-null.
     */
    public static void initPrice2(List<Resource> list) {
        if (list == null) return;
        for (Resource resource : list) {
            resource.initPrice2();
        }
    }

    public Resource() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a Parcel has no field names, so
     * adding, removing or moving a field in one method alone shifts every later read.
     */
    protected Resource(Parcel in) {
        id = in.readInt();
        rid = in.readInt();
        tj_id = in.readInt();
        name = in.readString();
        resource_name = in.readString();
        shop_name = in.readString();
        aword = in.readString();
        cover_url = in.readString();
        tag = in.readString();
        copyright = in.readInt();
        price = in.readString();
        price_max = in.readString();
        show_price = in.readString();
        view_num = in.readInt();
        daily_view = in.readInt();
        // The class loader lets the Parcel rebuild the nested ShopBean; a shop written as null
        // comes back null.
        shop = in.readParcelable(ShopBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(rid);
        dest.writeInt(tj_id);
        dest.writeString(name);
        dest.writeString(resource_name);
        dest.writeString(shop_name);
        dest.writeString(aword);
        dest.writeString(cover_url);
        dest.writeString(tag);
        dest.writeInt(copyright);
        dest.writeString(price);
        dest.writeString(price_max);
        dest.writeString(show_price);
        dest.writeInt(view_num);
        dest.writeInt(daily_view);
        dest.writeParcelable(shop, flags);
    }

    @Override
    public int describeContents() {
        // 0 because none of these fields holds a file descriptor.
        return 0;
    }

    /**
     * Android looks up this static CREATOR to rebuild a Resource from a Parcel and to make arrays
     * of it.
     */
    public static final Creator<Resource> CREATOR = new Creator<Resource>() {
        @Override
        public Resource createFromParcel(Parcel in) {
            return new Resource(in);
        }

        @Override
        public Resource[] newArray(int size) {
            return new Resource[size];
        }
    };

    public static class ShopBean implements Parcelable {

        private int id;
        private String name;
        private String logo;
        private ArrayList<ShopLableBean> lable;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getLogo() {
            return logo;
        }

        public ArrayList<ShopLableBean> getLable() {
            return lable;
        }

        public ShopBean() {
        }

        protected ShopBean(Parcel in) {
            id = in.readInt();
            name = in.readString();
            logo = in.readString();
            // createTypedArrayList builds each element with its CREATOR; a null lable written by
            // writeTypedList reads back as null, not as an empty list.
            lable = in.createTypedArrayList(ShopLableBean.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(name);
            dest.writeString(logo);
            dest.writeTypedList(lable);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ShopBean> CREATOR = new Creator<ShopBean>() {
            @Override
            public ShopBean createFromParcel(Parcel in) {
                return new ShopBean(in);
            }

            @Override
            public ShopBean[] newArray(int size) {
                return new ShopBean[size];
            }
        };
    }

    /**
     * A shop label's name and icon, parcelled only as part of ShopBean's lable list.
     */
    public static class ShopLableBean implements Parcelable {

        private String name;
        private String icon;

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public ShopLableBean() {
        }

        protected ShopLableBean(Parcel in) {
            name = in.readString();
            icon = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(icon);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ShopLableBean> CREATOR = new Creator<ShopLableBean>() {
            @Override
            public ShopLableBean createFromParcel(Parcel in) {
                return new ShopLableBean(in);
            }

            @Override
            public ShopLableBean[] newArray(int size) {
                return new ShopLableBean[size];
            }
        };
    }
}
