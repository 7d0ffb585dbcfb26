/*
 * Holds tab bar configuration: an id, a name and two image strings, then four tab groups, each
 * with a text and two icon strings. Each value has a plain getter and setter. Nothing here checks
 * the fields or links them to each other.
 */
package org.melneren.hmall.entity;

public class TabBarConfig {

    private int id;
    private String name;
    /**
     * img and img_selected are separate strings; the class never chooses between them.
     */
    private String img;
    private String img_selected;
    /**
     * Each tab repeats the same trio of text, IconUrl1 and IconUrl2. The tabs are separate fields
     * rather than a list, so a fifth tab would need new fields and accessors.
     */
    private String tab1Text;
    /**
     * Nothing in this class decides which of IconUrl1 and IconUrl2 is used in which state; that
     * choice is left to the caller.
     */
    private String tab1IconUrl1;
    private String tab1IconUrl2;
    private String tab2Text;
    private String tab2IconUrl1;
    private String tab2IconUrl2;
    private String tab3Text;
    private String tab3IconUrl1;
    private String tab3IconUrl2;
    private String tab4Text;
    private String tab4IconUrl1;
    private String tab4IconUrl2;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getImg_selected() {
        return img_selected;
    }

    public void setImg_selected(String img_selected) {
        this.img_selected = img_selected;
    }

    public String getTab1Text() {
        return tab1Text;
    }

    public void setTab1Text(String tab1Text) {
        this.tab1Text = tab1Text;
    }

    public String getTab1IconUrl1() {
        return tab1IconUrl1;
    }

    public void setTab1IconUrl1(String tab1IconUrl1) {
        this.tab1IconUrl1 = tab1IconUrl1;
    }

    public String getTab1IconUrl2() {
        return tab1IconUrl2;
    }

    public void setTab1IconUrl2(String tab1IconUrl2) {
        this.tab1IconUrl2 = tab1IconUrl2;
    }

    public String getTab2Text() {
        return tab2Text;
    }

    public void setTab2Text(String tab2Text) {
        this.tab2Text = tab2Text;
    }

    public String getTab2IconUrl1() {
        return tab2IconUrl1;
    }

    public void setTab2IconUrl1(String tab2IconUrl1) {
        this.tab2IconUrl1 = tab2IconUrl1;
    }

    public String getTab2IconUrl2() {
        return tab2IconUrl2;
    }

    public void setTab2IconUrl2(String tab2IconUrl2) {
        this.tab2IconUrl2 = tab2IconUrl2;
    }

    public String getTab3Text() {
        return tab3Text;
    }

    public void setTab3Text(String tab3Text) {
        this.tab3Text = tab3Text;
    }

    public String getTab3IconUrl1() {
        return tab3IconUrl1;
    }

    public void setTab3IconUrl1(String tab3IconUrl1) {
        this.tab3IconUrl1 = tab3IconUrl1;
    }

    public String getTab3IconUrl2() {
        return tab3IconUrl2;
    }

    public void setTab3IconUrl2(String tab3IconUrl2) {
        this.tab3IconUrl2 = tab3IconUrl2;
    }

    public String getTab4Text() {
        return tab4Text;
    }

    public void setTab4Text(String tab4Text) {
        this.tab4Text = tab4Text;
    }

    public String getTab4IconUrl1() {
        return tab4IconUrl1;
    }

    public void setTab4IconUrl1(String tab4IconUrl1) {
        this.tab4IconUrl1 = tab4IconUrl1;
    }

    public String getTab4IconUrl2() {
        return tab4IconUrl2;
    }

    public void setTab4IconUrl2(String tab4IconUrl2) {
        this.tab4IconUrl2 = tab4IconUrl2;
    }
}
