package com.rentato.guanjia.easyloan.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 个人基本信息(流程控制接口 personBase)
 * The app reads none of its fields; it is only carried inside ProcessModelInfo.
 */
public class PersonBaseInfo implements Parcelable {

    // Nothing is read from or written to the parcel
    protected PersonBaseInfo(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PersonBaseInfo> CREATOR = new Creator<PersonBaseInfo>() {
        @Override
        public PersonBaseInfo createFromParcel(Parcel in) {
            return new PersonBaseInfo(in);
        }

        @Override
        public PersonBaseInfo[] newArray(int size) {
            return new PersonBaseInfo[size];
        }
    };
}
