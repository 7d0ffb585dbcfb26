package org.melneren.hmall.entity;

/**
 * A company shop's sales for one year, in ten thousand yuan. Two entries are equal when their
 * year is, so a year can only be added once.
 */
public class Sales {

    private String year;
    private String money;

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public Sales() {
    }

    public Sales(String year) {
        this.year = year;
    }

    /**
     * Compares year only and ignores money, so two entries for the same year are equal whatever
     * their amounts.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Sales)) return false;
        // Two entries with null years are equal to each other.
        return year == null ? ((Sales) o).year == null : year.equals(((Sales) o).year);
    }

    @Override
    public int hashCode() {
        // Must use the same field as equals. A null year hashes to 0.
        return year == null ? 0 : year.hashCode();
    }
}
