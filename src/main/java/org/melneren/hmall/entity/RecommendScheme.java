package org.melneren.hmall.entity;

import java.io.Serializable;

/**
 * A Serializable record, so it can be passed through Java serialization; price is a double but
 * price_max is a String, so comparing them needs parsing.
 */
public class RecommendScheme implements Serializable {
    public int id;
    public String title;
    public int                  dataid;
    public String               img;
    public int                  relate_id;
    public int                  type;
    public int                  gorder;
    public double               price;
    public String                  price_max;

    public int                  vip_only;

}
