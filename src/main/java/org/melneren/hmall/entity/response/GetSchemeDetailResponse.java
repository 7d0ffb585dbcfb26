/*
 * Serializable holder for the full detail of one scheme, named field by field after its JSON keys.
 * It combines category objects, pricing and VIP fields, the author as a PersonInfo, and a related
 * setlist. Its is_* flags are ints, such as 0 or 1. Serializing it needs every non-null nested
 * object to be Serializable as well.
 */
package org.melneren.hmall.entity.response;

import java.io.Serializable;
import java.util.List;

import org.melneren.hmall.agent.PersonInfo;
import org.melneren.hmall.entity.CategoryInfo;
import org.melneren.hmall.entity.SchemeEntity;

public class GetSchemeDetailResponse implements Serializable {

    public int id;
    public String title;
    public int uid;
    public CategoryInfo category_id;
    public CategoryInfo category_id_sub;
    public List<CategoryInfo> category_two;
    public String tags;
    public int status;
    public List<String> imgs;
    public String introduction;
    public String format;
    public int pages;
    /**
     * size and price are doubles while org_price and vip_price are strings, so parse the strings
     * before comparing prices.
     */
    public double size;
    public double price;
    public String org_price;
    public String cover_img;
    public int download_num;
    public int share_num;
    public int collect_num;
    public int like_num;
    public int view_num;
    public int half;
    public int type;
    public int subscribe;
    public int vip_only;
    public int free_pages;
    public String vip_price;
    public int vip_discount;
    public String vip_discount_amount;
    /**
     * This field is typed as Object, so Gson fills it with plain maps, lists, numbers or strings,
     * depending on the JSON.
     */
    public Object vip_buy_activity;
    public PersonInfo user;

    public List<SchemeEntity> setlist;
    public int is_follow;
    public int is_download;
    public int is_collect;
    public int is_like;
    public int is_subscribe;
    public String vip_shceme_num;
}
