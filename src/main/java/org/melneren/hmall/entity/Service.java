/*
 * Plain public-field holder for a type, a title, an end_time string and a days count, with no
 * methods.
 */
package org.melneren.hmall.entity;

public class Service {

    public int type;
    public String title;
    public String end_time;
    public int days;

}
