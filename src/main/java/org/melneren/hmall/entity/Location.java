package org.melneren.hmall.entity;

/**
 * A region a resource serves: its code and name.
 */
public class Location {

    /**
     * Integer, so it can be null; compare codes with equals, because == fails on boxed values
     * outside -128 to 127.
     */
    private Integer region_code;
    private String region_name;

    public Integer getRegion_code() {
        return region_code;
    }

    public String getRegion_name() {
        return region_name;
    }

    public Location(Integer region_code, String region_name) {
        this.region_code = region_code;
        this.region_name = region_name;
    }
}
