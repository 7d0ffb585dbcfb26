/*
 * Holds a title and two lists, quanyi and pricelist, which start empty rather than null.
 */
package org.melneren.hmall.entity;

import java.util.ArrayList;

public class SuperVip {

    public String title;
    public ArrayList<QuanYi> quanyi = new ArrayList<>();
    public ArrayList<VipPrice> pricelist = new ArrayList<>();

}
