/*
 * Pairs a words string with a double total_num, using public fields only.
 */
package org.melneren.hmall.entity;

public class ShopRankingByKey {

    public String words;
    public double total_num;

}
