/*
 * Holds one province as a code and a name, plus an optional list of its cities. Only the two
 * strings go into a Parcel, so a rebuilt copy has a null cityList until setCityList is called
 * again.
 */
package com.rentato.guanjia.easyloan.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ShengInfo implements Parcelable {
    /**
     * 省的编码
     */
    private String provincecode;
    /**
     * 省的名称
     */
    private String procinceame;
    /**
     * 市的集合(不写入Parcel)
     */
    private List<CityInfo> cityList;


    public static final Creator<ShengInfo> CREATOR = new Creator<ShengInfo>() {
        @Override
        public ShengInfo createFromParcel(Parcel source) {
            return new ShengInfo(source);
        }

        @Override
        public ShengInfo[] newArray(int size) {
            return new ShengInfo[size];
        }
    };

    /**
     * Reads the code and then the name, the order writeToParcel uses; cityList stays null.
     */
    protected ShengInfo(Parcel in) {
        this.provincecode = in.readString();
        this.procinceame = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.provincecode);
        dest.writeString(this.procinceame);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getProvincecode() {
        return provincecode;
    }

    public void setProvincecode(String provincecode) {
        this.provincecode = provincecode;
    }

    public String getProcinceame() {
        return procinceame;
    }

    public void setProcinceame(String procinceame) {
        this.procinceame = procinceame;
    }

    public List<CityInfo> getCityList() {
        return cityList;
    }

    /**
     * The list is kept by reference and never parceled.
     */
    public void setCityList(List<CityInfo> cityList) {
        this.cityList = cityList;
    }
}
