/*
 * Holds an image string and a text string as public fields.
 */
package org.melneren.hmall.entity;

public class QuanYi {
    public String img;
    public String txt;

}
