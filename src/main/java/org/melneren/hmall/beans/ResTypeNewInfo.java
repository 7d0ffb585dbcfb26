package org.melneren.hmall.beans;

/**
 * A resource type shown by name.
 */
public class ResTypeNewInfo {

    /**
     * This stays null when the JSON has no name key.
     */
    private String name;

    public String getName() {
        return name;
    }
}
