/*
 * Stand-in for Baidu location's LocationClientOption: how a LocationClient reports. Only the
 * scan span changes anything here (see LocationClient); places always carry their names.
 */
package com.baidu.location;

public class LocationClientOption {

    int scanSpan;
    boolean isNeedAddress = true;
    boolean openGps;
    String coorType;

    /** Milliseconds between reports while started; below 1000, one report per start. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    /** Coordinate system name, e.g. "bd09ll". */
    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }
}
