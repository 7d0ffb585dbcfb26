/*
 * Holds one price option. The price and len fields are strings that callers must parse before
 * doing arithmetic.
 */
package org.melneren.hmall.entity;

public class VipPrice {

    public long id;
    public String skey;
    public String name;
    public String price;
    public String len;
    public String unit;
}
