// Stand-in for AMap's AMapLocation (com.amap.api.location), written from the app's calls: an Android
// Location plus the reverse-geocoded address and an error code (0 = success).
package com.amap.api.location;

import android.location.Location;
import android.location.LocationManager;

public class AMapLocation extends Location {

    /** No location permission. */
    static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;
    /** No fix from any provider. */
    static final int ERROR_CODE_FAILURE_NOENOUGHSATELLITES = 13;

    private static final int LOCATION_TYPE_GPS = 1;
    private static final int LOCATION_TYPE_NETWORK = 5;

    private int errorCode;
    private String errorInfo = "success";
    private int locationType;
    private String country = "";
    private String province = "";
    private String city = "";
    private String district = "";
    private String street = "";
    private String streetNum = "";
    private String address = "";

    AMapLocation(Location location) {
        super(location);
        locationType = LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? LOCATION_TYPE_GPS : LOCATION_TYPE_NETWORK;
    }

    AMapLocation(int errorCode, String errorInfo) {
        super("");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    void setAddress(String country, String province, String city, String district, String street, String streetNum, String address) {
        this.country = nonNull(country);
        this.province = nonNull(province);
        this.city = nonNull(city);
        this.district = nonNull(district);
        this.street = nonNull(street);
        this.streetNum = nonNull(streetNum);
        this.address = nonNull(address);
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    /** LOCATION_TYPE_GPS or LOCATION_TYPE_NETWORK; 0 on error. */
    public int getLocationType() {
        return locationType;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNum() {
        return streetNum;
    }

    public String getAddress() {
        return address;
    }

    /** Not known from Android's Geocoder: empty. */
    public String getCityCode() {
        return "";
    }

    /** Not known from Android's Geocoder: empty. */
    public String getAdCode() {
        return "";
    }

    /** No indoor/AOI data: empty. */
    public String getAoiName() {
        return "";
    }

    /** No indoor data: empty. */
    public String getBuildingId() {
        return "";
    }

    /** No indoor data: empty. */
    public String getFloor() {
        return "";
    }

    /** 1 (good) for a GPS fix, -1 (unknown) otherwise. */
    public int getGpsAccuracyStatus() {
        return locationType == LOCATION_TYPE_GPS ? 1 : -1;
    }
}
