/*
 * Wraps a list of ShengInfo entries under the field area, exposed through getAreaInfo and
 * setAreaInfo, and declares itself Parcelable.
 */
package com.rentato.guanjia.easyloan.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/***地址列表总类***/
public class AreaListInfo implements Parcelable {
    /**
     * Starts as an empty list, not null. setAreaInfo replaces the reference and can store null,
     * and getAreaInfo returns the stored list itself.
     */
    public List<ShengInfo> area = new ArrayList<>();

    protected AreaListInfo(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AreaListInfo> CREATOR = new Creator<AreaListInfo>() {
        @Override
        public AreaListInfo createFromParcel(Parcel in) {
            return new AreaListInfo(in);
        }

        @Override
        public AreaListInfo[] newArray(int size) {
            return new AreaListInfo[size];
        }
    };

    public List<ShengInfo> getAreaInfo() {
        return area;
    }

    public void setAreaInfo(List<ShengInfo> area) {
        this.area = area;
    }

}
