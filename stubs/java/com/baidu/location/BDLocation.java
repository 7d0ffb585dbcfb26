/*
 * Stand-in for Baidu location's BDLocation (com.baidu.location), which no registry serves: own
 * code written from the app's calls. A position; 0, 0 when none is known.
 */
package com.baidu.location;

public class BDLocation {

    private final double latitude;
    private final double longitude;

    public BDLocation() {
        this(0, 0);
    }

    public BDLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
