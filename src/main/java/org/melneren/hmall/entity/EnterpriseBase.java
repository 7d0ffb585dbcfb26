/*
 * Holds two lists of name/value choices, one for staff scale and one for enterprise nature, each
 * pairing a shown name with its value.
 */
package org.melneren.hmall.entity;

import java.util.List;

/**
 * The choices for a company shop's staff scale and enterprise nature.
 */
public class EnterpriseBase {

    private List<NameValue> enterprise_scale;
    private List<NameValue> enterprise_nature;

    public List<NameValue> getEnterprise_scale() {
        return enterprise_scale;
    }

    public List<NameValue> getEnterprise_nature() {
        return enterprise_nature;
    }

    /**
     * Shared by both lists; value is a String, not a number.
     */
    public static class NameValue {

        private String name;
        private String value;

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }
}
