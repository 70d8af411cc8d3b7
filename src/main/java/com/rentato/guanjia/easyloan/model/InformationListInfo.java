/*
 * Wraps a list of FieldsInfo items so the whole list can travel inside a Parcel, including when it
 * is nested in LoginNotiInfo.
 */
package com.rentato.guanjia.easyloan.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 资料列表实体类
 */
public class InformationListInfo implements Parcelable {

    private static final long serialVersionUID = 1L;

    private List<FieldsInfo> fields;

    protected InformationListInfo(Parcel in) {
        // Rebuilds the list with FieldsInfo.CREATOR, so FieldsInfo must read itself back in the
        // order it writes itself; a null list written by writeTypedList reads back as null.
        fields = in.createTypedArrayList(FieldsInfo.CREATOR);
    }

    public static final Creator<InformationListInfo> CREATOR = new Creator<InformationListInfo>() {
        @Override
        public InformationListInfo createFromParcel(Parcel in) {
            return new InformationListInfo(in);
        }

        @Override
        public InformationListInfo[] newArray(int size) {
            return new InformationListInfo[size];
        }
    };

    public List<FieldsInfo> getFields() {
        return fields;
    }

    public void setFields(List<FieldsInfo> fields) {
        this.fields = fields;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(fields);
    }
}
