// Stand-in for Baidu LocationSDK's com.baidu.location.LocationClientOption: how to locate. It is only
// kept: the stand-in LocationClient locates once per start, as scan span 0 (what the app sets) asks.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode {
        Hight_Accuracy, Battery_Saving, Device_Sensors
    }

    LocationMode locationMode = LocationMode.Hight_Accuracy;
    String coorType = "gcj02";
    int scanSpan;
    boolean isNeedAddress;
    boolean openGps;
    boolean locationNotify;
    boolean isNeedLocationDescribe;
    boolean isNeedLocationPoiList;
    boolean ignoreKillProcess = true;
    boolean ignoreCacheException = true;
    boolean enableSimulateGps;

    public void setLocationMode(LocationMode mode) {
        locationMode = mode;
    }

    public void setCoorType(String type) {
        coorType = type;
    }

    /** Milliseconds between two results; 0: locate once. */
    public void setScanSpan(int span) {
        scanSpan = span;
    }

    public void setIsNeedAddress(boolean need) {
        isNeedAddress = need;
    }

    public void setOpenGps(boolean open) {
        openGps = open;
    }

    public void setLocationNotify(boolean notify) {
        locationNotify = notify;
    }

    public void setIsNeedLocationDescribe(boolean need) {
        isNeedLocationDescribe = need;
    }

    public void setIsNeedLocationPoiList(boolean need) {
        isNeedLocationPoiList = need;
    }

    public void setIgnoreKillProcess(boolean ignore) {
        ignoreKillProcess = ignore;
    }

    public void SetIgnoreCacheException(boolean ignore) {
        ignoreCacheException = ignore;
    }

    public void setEnableSimulateGps(boolean enable) {
        enableSimulateGps = enable;
    }
}
