package org.melneren.hmall.ui.cathouse2.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A resource's data page: its totals (resDetail) and the calls and views of its recent days.
 */
public class ResourceDetail {

    private DetailData resDetail;
    /**
     * One entry per day, in the order received.
     */
    private List<DailyData> recent_week_data;

    public DetailData getResDetail() {
        return resDetail;
    }

    public List<DailyData> getRecent_week_data() {
        return recent_week_data;
    }

    /**
     * The resource with its totals. Prices arrive as strings; show_price is built by initPrice2.
     */
    public static class DetailData {

        private String name;
        private String category;
        private String cover_url;
        private int view_num;
        private int collect_num;
        private int call_num;
        private int share_num;
        private String price;
        private String price_max;
        private String show_price;

        public String getName() {
            return name;
        }

        public String getCategory() {
            return category;
        }

        public String getCover_url() {
            return cover_url;
        }

        public int getView_num() {
            return view_num;
        }

        public int getCollect_num() {
            return collect_num;
        }

        public int getCall_num() {
            return call_num;
        }

        public int getShare_num() {
            return share_num;
        }

        /**
         * Null until initPrice2 has run.
         */
        public String getShow_price() {
            return show_price;
        }

        /**
         * Sets show_price to price alone when price_max is missing or the same amount, else to
         * "price-price_max".
         */
        public void initPrice2() {
            // An empty or missing price_max gives a single price. For example, price "100" gives
            // "100".
            if (price_max == null || price_max.equals("") || sameAmount(price, price_max)) {
                show_price = price;
            } else {
                // For example, "100" and "150" give "100-150".
                show_price = price + "-" + price_max;
            }
        }

        /**
         * Compares as numbers, so "100" and "100.00" count as the same amount and show as "100".
         */
        private static boolean sameAmount(String a, String b) {
            try {
                return Double.parseDouble(a) == Double.parseDouble(b);
            } catch (Exception e) {
                // Reached when a is null or either string is not a number. b is never null here
                // because initPrice2 checks it first.
                return b.equals(a);
            }
        }
    }

    /**
     * One day of the chart; daily is the date as yyyy-MM-dd.
     */
    public static class DailyData {

        private String daily;
        private int call_num;
        private int view_num;

        public String getDaily() {
            return daily;
        }

        public int getCall_num() {
            return call_num;
        }

        public int getView_num() {
            return view_num;
        }
    }

    /**
     * A customer's visit or call on a resource, handed to the customer's record screen as a
     * Parcelable. create_time is a time stamp; is_read is 1 once the shop has seen it.
     */
    public static class RecordData implements Parcelable {

        private String uid;
        private String nickname;
        private String face;
        private String account;
        private String resource_name;
        private int create_time;
        private int is_read;

        public String getUid() {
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

        public String getResource_name() {
            return resource_name;
        }

        public int getCreate_time() {
            return create_time;
        }

        public int getIs_read() {
            return is_read;
        }

        @Override
        public int describeContents() {
            // The parcel carries no file descriptors.
            return 0;
        }

        /**
         * The order here must match the Parcel constructor, since Parcel reads positionally.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.uid);
            dest.writeString(this.nickname);
            dest.writeString(this.face);
            dest.writeString(this.account);
            dest.writeString(this.resource_name);
            dest.writeInt(this.create_time);
            dest.writeInt(this.is_read);
        }

        /**
         * A new field has to be added here and in writeToParcel at the same position.
         */
        protected RecordData(Parcel in) {
            this.uid = in.readString();
            this.nickname = in.readString();
            this.face = in.readString();
            this.account = in.readString();
            this.resource_name = in.readString();
            this.create_time = in.readInt();
            this.is_read = in.readInt();
        }

        /**
         * Parcelable requires this field to rebuild RecordData when it is read back from a Parcel.
         */
        public static final Creator<RecordData> CREATOR = new Creator<RecordData>() {
            @Override
            public RecordData createFromParcel(Parcel source) {
                return new RecordData(source);
            }

            @Override
            public RecordData[] newArray(int size) {
                return new RecordData[size];
            }
        };
    }
}
