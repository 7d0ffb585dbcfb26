/*
 * Supplies a fixed, ordered menu of nine service entries, each pairing a drawable resource id with
 * a display title. getServeList builds a new list on every call, so a caller can change its copy
 * without affecting later calls.
 */
package org.melneren.hmall.ui.cathouse3.vip;

import java.util.ArrayList;

import org.melneren.hmall.R;

public class ServerMenu {
    public int resId;
    public String title;

    public ServerMenu(int resId, String title) {
        this.resId = resId;
        this.title = title;
    }

    /**
     * Every entry uses the same drawable, so only the titles tell the entries apart.
     */
    public static ArrayList<ServerMenu> getServeList() {
        ArrayList<ServerMenu> list = new ArrayList<>();
        list.add(new ServerMenu(R.drawable.abc_vector_test, "搜索排名加分"));
        list.add(new ServerMenu(R.drawable.abc_vector_test, "赠送刷新"));
        list.add(new ServerMenu(R.drawable.abc_vector_test, "无限回拨"));
        list.add(new ServerMenu(R.drawable.abc_vector_test, "上传资源不限"));
        list.add(new ServerMenu(R.drawable.abc_vector_test, "指数免费看"));
        list.add(new ServerMenu(R.drawable.abc_vector_test, "商机捕手"));
        list.add(new ServerMenu(R.drawable.abc_vector_test, "通知订阅"));
        list.add(new ServerMenu(R.drawable.abc_vector_test, "拓展店铺资料"));
        list.add(new ServerMenu(R.drawable.abc_vector_test, "广告位折扣"));
        return list;
    }
}
