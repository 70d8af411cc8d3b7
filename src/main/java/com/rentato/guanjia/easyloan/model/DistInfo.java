/*
 * Carries one district's code and name as two strings and makes them Parcelable, so a district can
 * be handed between Android components and rebuilt on the other side.
 */
package com.rentato.guanjia.easyloan.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 区县信息实体类(assets/area.json 中城市的 disList)
 */
public class DistInfo implements Parcelable {

    /**
     * 区县编码
     */
    private String districtcode;
    /**
     * 区县名称
     */
    private String districtname;

    /**
     * Reads the strings in the order writeToParcel writes them. A Parcel stores values by
     * position, so swapping either side would put the code into the name and the name into the
     * code.
     */
    protected DistInfo(Parcel in) {
        districtcode = in.readString();
        districtname = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(districtcode);
        dest.writeString(districtname);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks this field up by the exact name CREATOR to rebuild single objects and arrays
     * of them from a parcel.
     */
    public static final Creator<DistInfo> CREATOR = new Creator<DistInfo>() {
        @Override
        public DistInfo createFromParcel(Parcel in) {
            return new DistInfo(in);
        }

        @Override
        public DistInfo[] newArray(int size) {
            return new DistInfo[size];
        }
    };

    public String getDistrictcode() {
        return districtcode;
    }

    public void setDistrictcode(String districtcode) {
        this.districtcode = districtcode;
    }

    public String getDistrictname() {
        return districtname;
    }

    public void setDistrictname(String districtname) {
        this.districtname = districtname;
    }
}
