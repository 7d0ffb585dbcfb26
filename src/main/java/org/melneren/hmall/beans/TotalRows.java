/*
 * Generic holder pairing a list of rows with an int total.
 */
package org.melneren.hmall.beans;

import java.util.ArrayList;

public class TotalRows<T> {
    public ArrayList<T> rows;
    public int total;
}
