/*
 * Describes one way to log in to the provident fund service: a type code, a display label and the
 * list of FieldsInfo entries the user must fill. As a Parcelable, it nests each FieldsInfo through
 * that class's own writeToParcel and CREATOR, so a whole login form travels as one object.
 */
package com.rentato.guanjia.easyloan.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 公积金登录方式实体类(一种登录方式及其所需字段)
 */
public class LoginElesListInfo implements Parcelable {

    /**
     * 登录方式
     */
    private String login_type;
    /**
     * 登录方式名称
     */
    private String label;
    /**
     * 该登录方式所需字段
     */
    private List<FieldsInfo> fields;

    /**
     * Reads in the order writeToParcel writes. A null field list comes back null.
     */
    protected LoginElesListInfo(Parcel in) {
        login_type = in.readString();
        label = in.readString();
        fields = in.createTypedArrayList(FieldsInfo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(login_type);
        dest.writeString(label);
        // Each FieldsInfo is written through its own writeToParcel, including any editLabel text
        // already entered.
        dest.writeTypedList(fields);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LoginElesListInfo> CREATOR = new Creator<LoginElesListInfo>() {
        @Override
        public LoginElesListInfo createFromParcel(Parcel in) {
            return new LoginElesListInfo(in);
        }

        @Override
        public LoginElesListInfo[] newArray(int size) {
            return new LoginElesListInfo[size];
        }
    };

    public String getLogin_type() {
        return login_type;
    }

    public void setLogin_type(String login_type) {
        this.login_type = login_type;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Returns the stored list itself, so changes made through it, such as setting editLabel, show
     * up in this object.
     */
    public List<FieldsInfo> getFields() {
        return fields;
    }

    public void setFields(List<FieldsInfo> fields) {
        this.fields = fields;
    }
}
