/*
 * Stand-in for Baidu location's LocationClientOption (com.baidu.location), which no registry
 * serves: own code written from the app's calls. The settings of a LocationClient; the app sets
 * none, and this client has none to set.
 */
package com.baidu.location;

public class LocationClientOption {
}
