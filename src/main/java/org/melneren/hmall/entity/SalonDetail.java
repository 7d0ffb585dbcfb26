/*
 * Holds one salon record (text, an image list, stock counts, time integers and several prices kept
 * as strings) and lets it move between Android components as a Parcelable. initPrice2 builds the
 * second display strings and the whole-number price fields from the raw price strings, so the raw
 * strings must be set before it runs. writeToParcel and the Parcel constructor carry every field,
 * derived ones included, in one fixed order. CREATOR is the entry point the platform uses to
 * rebuild an instance from that stream.
 */
package org.melneren.hmall.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import org.melneren.hmall.util.Utils;

public class SalonDetail implements Parcelable {

    private int id;
    private String title;
    private String image;
    private String content;
    private int total_num;
    private int stock;
    private int type_id;
    /**
     * Raw price strings sit beside their *2 partners. Each *2 field is filled only by initPrice2,
     * through Utils.moneyDisplay, from its matching raw field. If a raw value is changed later and
     * initPrice2 is not called again, the pair no longer match.
     */
    private String spekill_money;
    private String spekill_money2;
    private String group_money;
    private String group_money2;
    private String money;
    private String money2;


    /**
     * Time values are plain ints that are stored and parcelled as given; nothing in this class
     * converts or compares them.
     */
    private int spekill_start_time;
    private int spekill_end_time;
    private int spekill_total_num;
    private int spekill_stock;
    private int start_time;
    private int end_time;
    private int group_num;
    private String create_time;
    private String area;
    /**
     * These flag-like ints are stored as given; the class never checks their range.
     */
    private int is_collect;
    private int is_buy;
    private int is_coupon;
    /**
     * attach_item decides whether extraPrice is used. initPrice2 parses attach_price only when
     * attach_item is non-null and non-empty.
     */
    private String attach_item;
    private String attach_price;
    private int attach_is_coupon;
    private List<String> pics;
    /**
     * These whole-number prices come from initPrice2. They stay 0, the int default, until that
     * method runs or a Parcel supplies them.
     */
    private int normalPrice;
    private int groupPrice;
    private int spekillPrice;
    private int extraPrice;
    /**
     * price and sign_end_time are set only through their setters or the Parcel; initPrice2 does
     * not touch them. They are the last two entries in the parcel layout.
     */
    private String price;
    private int sign_end_time;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getSign_end_time() {
        return sign_end_time;
    }

    public void setSign_end_time(int sign_end_time) {
        this.sign_end_time = sign_end_time;
    }

    public int getExtraPrice() {
        return extraPrice;
    }

    public void setExtraPrice(int extraPrice) {
        this.extraPrice = extraPrice;
    }

    public int getNormalPrice() {
        return normalPrice;
    }

    public void setNormalPrice(int normalPrice) {
        this.normalPrice = normalPrice;
    }

    public int getGroupPrice() {
        return groupPrice;
    }

    public void setGroupPrice(int groupPrice) {
        this.groupPrice = groupPrice;
    }

    public int getSpekillPrice() {
        return spekillPrice;
    }

    public void setSpekillPrice(int spekillPrice) {
        this.spekillPrice = spekillPrice;
    }

    public int getIs_coupon() {
        return is_coupon;
    }

    public void setIs_coupon(int is_coupon) {
        this.is_coupon = is_coupon;
    }

    public String getAttach_item() {
        return attach_item;
    }

    public void setAttach_item(String attach_item) {
        this.attach_item = attach_item;
    }

    public String getAttach_price() {
        return attach_price;
    }

    public void setAttach_price(String attach_price) {
        this.attach_price = attach_price;
    }

    public int getAttach_is_coupon() {
        return attach_is_coupon;
    }

    public void setAttach_is_coupon(int attach_is_coupon) {
        this.attach_is_coupon = attach_is_coupon;
    }

    public String getSpekill_money2() {
        return spekill_money2;
    }

    public void setSpekill_money2(String spekill_money2) {
        this.spekill_money2 = spekill_money2;
    }

    public String getGroup_money2() {
        return group_money2;
    }

    public void setGroup_money2(String group_money2) {
        this.group_money2 = group_money2;
    }

    public String getMoney2() {
        return money2;
    }

    public void setMoney2(String money2) {
        this.money2 = money2;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getTotal_num() {
        return total_num;
    }

    public void setTotal_num(int total_num) {
        this.total_num = total_num;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public int getType_id() {
        return type_id;
    }

    public void setType_id(int type_id) {
        this.type_id = type_id;
    }

    public String getSpekill_money() {
        return spekill_money;
    }

    public void setSpekill_money(String spekill_money) {
        this.spekill_money = spekill_money;
    }

    public String getGroup_money() {
        return group_money;
    }

    public void setGroup_money(String group_money) {
        this.group_money = group_money;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }


    public int getSpekill_start_time() {
        return spekill_start_time;
    }

    public void setSpekill_start_time(int spekill_start_time) {
        this.spekill_start_time = spekill_start_time;
    }

    public int getSpekill_end_time() {
        return spekill_end_time;
    }

    public void setSpekill_end_time(int spekill_end_time) {
        this.spekill_end_time = spekill_end_time;
    }

    public int getSpekill_total_num() {
        return spekill_total_num;
    }

    public void setSpekill_total_num(int spekill_total_num) {
        this.spekill_total_num = spekill_total_num;
    }

    public int getSpekill_stock() {
        return spekill_stock;
    }

    public void setSpekill_stock(int spekill_stock) {
        this.spekill_stock = spekill_stock;
    }

    public int getStart_time() {
        return start_time;
    }

    public void setStart_time(int start_time) {
        this.start_time = start_time;
    }

    public int getEnd_time() {
        return end_time;
    }

    public void setEnd_time(int end_time) {
        this.end_time = end_time;
    }

    public int getGroup_num() {
        return group_num;
    }

    public void setGroup_num(int group_num) {
        this.group_num = group_num;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public int getIs_collect() {
        return is_collect;
    }

    public void setIs_collect(int is_collect) {
        this.is_collect = is_collect;
    }

    public int getIs_buy() {
        return is_buy;
    }

    public void setIs_buy(int is_buy) {
        this.is_buy = is_buy;
    }

    public List<String> getPics() {
        return pics;
    }

    public void setPics(List<String> pics) {
        this.pics = pics;
    }

    /**
     * Builds the display strings first, then parses each raw price string into an int. Every parse
     * has its own try, so a bad group_money does not stop money or spekill_money from being
     * converted.
     */
    public void initPrice2() {
        // Each raw field is passed to Utils.moneyDisplay exactly as stored, including null when it
        // was never set.
        money2 = Utils.moneyDisplay(money);
        group_money2 = Utils.moneyDisplay(group_money);
        spekill_money2 = Utils.moneyDisplay(spekill_money);
        try {
            // A null string throws NullPointerException and text such as "abc" throws
            // NumberFormatException; both reach the catch and give 0. The cast truncates toward
            // zero, so "199.90" becomes 199 and "-0.5" becomes 0. Values beyond int range clamp to
            // Integer.MAX_VALUE or Integer.MIN_VALUE.
            double n1 = Double.parseDouble(money);
            normalPrice = (int) n1;
        } catch (Exception e) {
            normalPrice = 0;
        }
        try {

            // Same rule for the group price: "88.8" gives 88, and an empty string fails to parse
            // and gives 0.
            double n2 = Double.parseDouble(group_money);
            groupPrice = (int) n2;
        } catch (Exception e) {
            groupPrice = 0;
        }
        try {
            // Same rule again for spekill_money, which is guarded on its own so a failure here
            // leaves the two prices above intact.
            double n3 = Double.parseDouble(spekill_money);
            spekillPrice = (int) n3;
        } catch (Exception e) {
            spekillPrice = 0;
        }
        // The attach price counts only when an attach item name exists. With attach_item "" and
        // attach_price "50", extraPrice is still 0. With attach_item set but attach_price null,
        // the parse fails and also gives 0.
        if (attach_item != null && !attach_item.equals("")) {
            try {
                double n4 = Double.parseDouble(attach_price);
                extraPrice = (int) n4;
            } catch (Exception e) {
                extraPrice = 0;
            }
        } else {
            extraPrice = 0;
        }
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeString(this.image);
        dest.writeString(this.content);
        dest.writeInt(this.total_num);
        dest.writeInt(this.stock);
        dest.writeInt(this.type_id);
        dest.writeString(this.spekill_money);
        dest.writeString(this.spekill_money2);
        dest.writeString(this.group_money);
        dest.writeString(this.group_money2);
        dest.writeString(this.money);
        dest.writeString(this.money2);
        dest.writeInt(this.spekill_start_time);
        dest.writeInt(this.spekill_end_time);
        dest.writeInt(this.spekill_total_num);
        dest.writeInt(this.spekill_stock);
        dest.writeInt(this.start_time);
        dest.writeInt(this.end_time);
        dest.writeInt(this.group_num);
        dest.writeString(this.create_time);
        dest.writeString(this.area);
        dest.writeInt(this.is_collect);
        dest.writeInt(this.is_buy);
        dest.writeInt(this.is_coupon);
        dest.writeString(this.attach_item);
        dest.writeString(this.attach_price);
        dest.writeInt(this.attach_is_coupon);
        // The derived int prices are written too, so the receiving side gets them without calling
        // initPrice2.
        dest.writeInt(this.normalPrice);
        dest.writeInt(this.groupPrice);
        dest.writeInt(this.spekillPrice);
        dest.writeInt(this.extraPrice);
        // pics is written as a string list and must be read back with createStringArrayList, the
        // matching reader.
        dest.writeStringList(this.pics);
        dest.writeInt(this.sign_end_time);
        dest.writeString(this.price);
    }

    /**
     * Rebuilds an instance from a Parcel and is reached through CREATOR. Its reads must mirror
     * writeToParcel one for one, using readInt for ints and readString for strings, in the same
     * order.
     */
    protected SalonDetail(Parcel in) {
        this.id = in.readInt();
        this.title = in.readString();
        this.image = in.readString();
        this.content = in.readString();
        this.total_num = in.readInt();
        this.stock = in.readInt();
        this.type_id = in.readInt();
        this.spekill_money = in.readString();
        this.spekill_money2 = in.readString();
        this.group_money = in.readString();
        this.group_money2 = in.readString();
        this.money = in.readString();
        this.money2 = in.readString();
        this.spekill_start_time = in.readInt();
        this.spekill_end_time = in.readInt();
        this.spekill_total_num = in.readInt();
        this.spekill_stock = in.readInt();
        this.start_time = in.readInt();
        this.end_time = in.readInt();
        this.group_num = in.readInt();
        this.create_time = in.readString();
        this.area = in.readString();
        this.is_collect = in.readInt();
        this.is_buy = in.readInt();
        this.is_coupon = in.readInt();
        this.attach_item = in.readString();
        this.attach_price = in.readString();
        this.attach_is_coupon = in.readInt();
        this.normalPrice = in.readInt();
        this.groupPrice = in.readInt();
        this.spekillPrice = in.readInt();
        this.extraPrice = in.readInt();
        this.pics = in.createStringArrayList();
        this.sign_end_time = in.readInt();
        this.price = in.readString();
    }

    /**
     * The platform finds this public static field by name to unparcel the class. newArray returns
     * an array of the given size filled with nulls.
     */
    public static final Creator<SalonDetail> CREATOR = new Creator<SalonDetail>() {
        @Override
        public SalonDetail createFromParcel(Parcel source) {
            return new SalonDetail(source);
        }

        @Override
        public SalonDetail[] newArray(int size) {
            return new SalonDetail[size];
        }
    };
}
