/*
 * Carries one field description and the text the user entered for it as five plain strings, made
 * Parcelable so lists of them can travel inside LoginElesListInfo or between screens. Strings that
 * a given kind of field does not use stay null and are parceled as null.
 */
package com.rentato.guanjia.easyloan.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 公积金登录字段 / 提示资料字段实体类
 * Login fields carry name and label; help fields carry lable (sic) and value. editLabel is not
 * sent by the server: it holds what the user typed into the field.
 */
public class FieldsInfo implements Parcelable {

    /**
     * 字段名(提交时的key)
     */
    private String name;
    /**
     * 登录字段显示名称
     */
    private String label;
    /**
     * 提示资料名称
     */
    private String lable;
    /**
     * 提示资料内容
     */
    private String value;
    /**
     * 用户输入的内容
     */
    private String editLabel;

    /**
     * The read order here must match writeToParcel exactly, because a Parcel keeps values by
     * position, not by name. A new field has to be added at the same place in both methods.
     */
    protected FieldsInfo(Parcel in) {
        name = in.readString();
        label = in.readString();
        lable = in.readString();
        value = in.readString();
        editLabel = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(label);
        dest.writeString(lable);
        dest.writeString(value);
        // editLabel is parceled along with the server's strings, so text the user has already
        // typed survives when the object is passed on.
        dest.writeString(editLabel);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FieldsInfo> CREATOR = new Creator<FieldsInfo>() {
        @Override
        public FieldsInfo createFromParcel(Parcel in) {
            return new FieldsInfo(in);
        }

        @Override
        public FieldsInfo[] newArray(int size) {
            return new FieldsInfo[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLable() {
        return lable;
    }

    public void setLable(String lable) {
        this.lable = lable;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getEditLabel() {
        return editLabel;
    }

    public void setEditLabel(String editLabel) {
        this.editLabel = editLabel;
    }
}
