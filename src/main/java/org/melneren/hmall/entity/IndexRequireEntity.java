/*
 * Public-field index item: a numeric id, a title and a price kept as text.
 */
package org.melneren.hmall.entity;

public class IndexRequireEntity {

    public int id;
    public String title;
    public String price;
}
