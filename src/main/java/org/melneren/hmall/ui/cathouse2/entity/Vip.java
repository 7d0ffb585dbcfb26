package org.melneren.hmall.ui.cathouse2.entity;

import java.util.List;

/**
 * A shop VIP level (1 basic, 2 gold, 3 diamond, 4 black gold) with its prices as the server
 * writes them and its rights. vaild is 1 when the level can be renewed, 0 when not, or null.
 */
public class Vip {

    /**
     * The level number, 1 to 4 as listed above.
     */
    private int id;
    private String name;
    /**
     * The prices are strings exactly as the server writes them. Parse them before comparing
     * amounts.
     */
    private String price;
    private String origin_price;
    private int is_free_firstyear;
    private String top_tip;
    private String tip;
    /**
     * The field keeps the key's spelling, vaild, so the reply can fill it.
     */
    private Integer vaild;
    private List<DetailBean> detail;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getOrigin_price() {
        return origin_price;
    }

    public int getIs_free_firstyear() {
        return is_free_firstyear;
    }

    public String getTop_tip() {
        return top_tip;
    }

    public String getTip() {
        return tip;
    }

    public Integer getVaild() {
        return vaild;
    }

    public List<DetailBean> getDetail() {
        return detail;
    }

    /**
     * A right of the level; status 1 when the level includes it.
     */
    public static class DetailBean {

        private String right_name;
        private int status;

        public String getRight_name() {
            return right_name;
        }

        public int getStatus() {
            return status;
        }
    }
}
