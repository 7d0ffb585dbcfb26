/*
 * Bean for a live stream's details: id, title, FLV pull URL, view and zan counts, shop id, an
 * all_res count and an image. Each field sits behind a getter and setter, and the snake_case field
 * names match their keys directly.
 */
package org.melneren.hmall.entity;

public class LiveDetail {
    private int id;
    private String title;
    /**
     * Stored as given, with no validation of the URL in this class.
     */
    private String pull_flv_url;
    /**
     * view_num and zan_num are ints, so a missing key leaves 0, and the setters replace the count
     * rather than add to it.
     */
    private int view_num;
    private int zan_num;
    private int shop_id;
    private int all_res;
    private String img;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getAll_res() {
        return all_res;
    }

    public void setAll_res(int all_res) {
        this.all_res = all_res;
    }

    public int getShop_id() {
        return shop_id;
    }

    public void setShop_id(int shop_id) {
        this.shop_id = shop_id;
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

    public String getPull_flv_url() {
        return pull_flv_url;
    }

    public void setPull_flv_url(String pull_flv_url) {
        this.pull_flv_url = pull_flv_url;
    }


    public int getView_num() {
        return view_num;
    }

    public void setView_num(int view_num) {
        this.view_num = view_num;
    }

    public int getZan_num() {
        return zan_num;
    }

    public void setZan_num(int zan_num) {
        this.zan_num = zan_num;
    }
}
