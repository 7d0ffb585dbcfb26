/*
 * Stand-in for Baidu location's BDAbstractLocationListener (com.baidu.location), which no registry
 * serves: own code written from the app's calls. Told the location that LocationClient found.
 */
package com.baidu.location;

public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);
}
