package org.melneren.hmall.beans;

/**
 * A company the user may pick; selected is 1 when the server marks it as the user's own.
 */
public class CompanyItem {

    private String companyName;
    /**
     * An int, so a missing key reads as 0, meaning not picked.
     */
    private int selected;

    public String getCompanyName() {
        return companyName;
    }

    public int getSelected() {
        return selected;
    }
}
