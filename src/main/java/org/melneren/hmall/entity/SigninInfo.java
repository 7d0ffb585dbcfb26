/*
 * Holds two ints, sigin and num, behind getters and setters with no checks.
 */
package org.melneren.hmall.entity;

public class SigninInfo {
    private int sigin;
    private int num;

    public int getSigin() {
        return sigin;
    }

    public void setSigin(int sigin) {
        this.sigin = sigin;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
