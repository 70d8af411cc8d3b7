// Stand-in for the AMap location SDK's result (see AMapLocationClient): a position with the place it lies in.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private String country;
    private String province;
    private String city;
    private String address;

    public AMapLocation(String provider) {
        super(provider);
    }

    /** 0: a fix was found. */
    public int getErrorCode() {
        return 0;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
