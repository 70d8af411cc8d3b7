/*
 * Bundles a list of login element entries with one LoginNotiInfo notice and carries both through a
 * Parcel; the notice in turn carries an InformationListInfo.
 */
package com.rentato.guanjia.easyloan.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 登录可选元素列表实体类
 */
public class LoginElementsInfo implements Parcelable {

    private List<LoginElesListInfo> loginEles;
    private LoginNotiInfo loginNoti;

    protected LoginElementsInfo(Parcel in) {
        loginEles = in.createTypedArrayList(LoginElesListInfo.CREATOR);
        // writeParcelable records the object's class name, and readParcelable resolves it with
        // this class loader; a notice written as null reads back as null.
        loginNoti = in.readParcelable(LoginNotiInfo.class.getClassLoader());
    }

    public static final Creator<LoginElementsInfo> CREATOR = new Creator<LoginElementsInfo>() {
        @Override
        public LoginElementsInfo createFromParcel(Parcel in) {
            return new LoginElementsInfo(in);
        }

        @Override
        public LoginElementsInfo[] newArray(int size) {
            return new LoginElementsInfo[size];
        }
    };

    public List<LoginElesListInfo> getLoginEles() {
        return loginEles;
    }

    public void setLoginEles(List<LoginElesListInfo> loginEles) {
        this.loginEles = loginEles;
    }

    public LoginNotiInfo getLoginNoti() {
        return loginNoti;
    }

    public void setLoginNoti(LoginNotiInfo loginNoti) {
        this.loginNoti = loginNoti;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the list before the notice because the constructor reads them in that order.
        dest.writeTypedList(loginEles);
        dest.writeParcelable(loginNoti, flags);
    }
}
