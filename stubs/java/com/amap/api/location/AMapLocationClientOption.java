// Stand-in for AMap's AMapLocationClientOption (com.amap.api.location), written from the app's calls. The
// options change nothing here: the stand-in client answers once per startLocation() from the device's last fix.
package com.amap.api.location;

public class AMapLocationClientOption {

    public enum AMapLocationMode {
        Hight_Accuracy
    }

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean once) {
        return this;
    }
}
