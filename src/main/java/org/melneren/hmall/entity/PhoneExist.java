/*
 * Wraps one int flag, exist, which reads 0 until set.
 */
package org.melneren.hmall.entity;

public class PhoneExist {
    private int exist;

    public int getExist() {
        return exist;
    }

    public void setExist(int exist) {
        this.exist = exist;
    }

}
