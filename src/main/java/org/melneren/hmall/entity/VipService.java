/*
 * Groups a titled service with its price options. The pricelist starts empty rather than null
 * unless something reassigns it.
 */
package org.melneren.hmall.entity;

import java.util.ArrayList;

public class VipService {

    public String title;
    public String description;
    public int type;
    public ArrayList<VipPrice> pricelist = new ArrayList<>();
}
