/*
 * Stand-in for Baidu location's BDAbstractLocationListener: told each place a LocationClient
 * reports.
 */
package com.baidu.location;

public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);
}
