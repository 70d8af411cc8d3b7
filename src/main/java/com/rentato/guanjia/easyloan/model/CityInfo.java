/*
 * Holds a city's code, name and list of DistInfo entries and carries them between Android
 * components as a Parcel. The code handed out can differ from the code stored: getCitycode
 * rewrites four values on every read, while setCitycode and writeToParcel keep the raw text. A
 * parcel round trip therefore preserves the raw code, and the receiving side rewrites it again on
 * read.
 */
package com.rentato.guanjia.easyloan.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

/**
 * 城市信息实体类
 */
public class CityInfo implements Parcelable {

    private String citycode;
    private String cityname;
    private List<DistInfo> disList;

    protected CityInfo(Parcel in) {
        citycode = in.readString();
        cityname = in.readString();
        // A null list written by writeTypedList comes back as null here, not as an empty list.
        disList = in.createTypedArrayList(DistInfo.CREATOR);
    }

    public static final Creator<CityInfo> CREATOR = new Creator<CityInfo>() {
        @Override
        public CityInfo createFromParcel(Parcel in) {
            return new CityInfo(in);
        }

        @Override
        public CityInfo[] newArray(int size) {
            return new CityInfo[size];
        }
    };

    public String getCitycode() {
        // Each case compares whole strings with TextUtils.equals, which accepts null; a stored
        // "120000" returns "120100", while "120100" itself or null passes through unchanged.
        if (TextUtils.equals(citycode, "110000")) {
            return "110100";
        }
        if (TextUtils.equals(citycode, "120000")) {
            return "120100";
        }
        if (TextUtils.equals(citycode, "310000")) {
            return "310100";
        }
        if (TextUtils.equals(citycode, "500001")) {
            return "500100";
        } else {
            return citycode;
        }
    }

    public void setCitycode(String citycode) {
        this.citycode = citycode;
    }

    public String getCityname() {
        return cityname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    public List<DistInfo> getDisList() {
        return disList;
    }

    public void setDisList(List<DistInfo> disList) {
        this.disList = disList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(citycode);
        dest.writeString(cityname);
        dest.writeTypedList(disList);
    }
}
