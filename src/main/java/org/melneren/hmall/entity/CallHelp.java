/*
 * Single-field bean holding a contact mobile number behind a getter and setter.
 */
package org.melneren.hmall.entity;

public class CallHelp {
    private String contact_mobile;

    public String getContact_mobile() {
        return contact_mobile;
    }

    public void setContact_mobile(String contact_mobile) {
        this.contact_mobile = contact_mobile;
    }
}
