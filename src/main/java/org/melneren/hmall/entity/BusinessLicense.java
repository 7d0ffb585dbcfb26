package org.melneren.hmall.entity;

/**
 * Business licence data as recognised from an uploaded licence image, or rebuilt from a stored
 * shop. Field names are the JSON keys.
 */
public class BusinessLicense {

    /**
     * Only img_url, name, reg_num and business can be set, which is enough to rebuild a licence
     * from a stored shop. The other fields come from the JSON alone.
     */
    private String img_url;
    private String name;
    // unified social credit code
    private String reg_num;
    // legal representative
    private String person;
    private String address;
    /**
     * The recognised text is kept as is and not parsed as a date.
     */
    private String establish_date;
    // business scope
    private String business;

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getReg_num() {
        return reg_num;
    }

    public void setReg_num(String reg_num) {
        this.reg_num = reg_num;
    }

    public String getPerson() {
        return person;
    }

    public String getAddress() {
        return address;
    }

    public String getEstablish_date() {
        return establish_date;
    }

    public String getBusiness() {
        return business;
    }

    public void setBusiness(String business) {
        this.business = business;
    }
}
