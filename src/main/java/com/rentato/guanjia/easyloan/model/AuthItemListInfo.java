/*
 * Holds one authorization entry as seven strings and can travel between components as a
 * Parcelable. The public constructor sets five of them and leaves authLogo and authAgain null
 * until their setters run. The Parcel constructor and writeToParcel carry all seven.
 */
package com.rentato.guanjia.easyloan.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 单条授权数据实体类
 */

public class AuthItemListInfo implements Parcelable {

    private String authType;
    private String authName;
    private String status;
    private String authStatus;
    private String authLogo;
    private String authAgain;
    private String authUserCode;  //是否有需要上传用户信息的授权

    /**
     * authLogo and authAgain are not parameters here, so set them through their setters when they
     * are needed.
     */
    public AuthItemListInfo(String authType, String authName, String status, String authStatus, String authUserCode){
        this.authType=authType;
        this.authName=authName;
        this.status=status;
        this.authStatus=authStatus;
        this.authUserCode=authUserCode;
    }

    protected AuthItemListInfo(Parcel in) {
        // Fields are read in exactly the order writeToParcel writes them. Parcel strings carry no
        // names, so adding, removing or reordering a field on only one side shifts every later
        // value into the wrong field.
        authType = in.readString();
        authName = in.readString();
        status = in.readString();
        authStatus = in.readString();
        authLogo = in.readString();
        authAgain = in.readString();
        authUserCode = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        // Keep this order in step with the Parcel constructor. writeString accepts null, so unset
        // fields come back as null after a round trip.
        dest.writeString(authType);
        dest.writeString(authName);
        dest.writeString(status);
        dest.writeString(authStatus);
        dest.writeString(authLogo);
        dest.writeString(authAgain);
        dest.writeString(authUserCode);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android finds CREATOR by name when it unparcels, so it must stay public static final under
     * this name.
     */
    public static final Creator<AuthItemListInfo> CREATOR = new Creator<AuthItemListInfo>() {
        @Override
        public AuthItemListInfo createFromParcel(Parcel in) {
            return new AuthItemListInfo(in);
        }

        @Override
        public AuthItemListInfo[] newArray(int size) {
            return new AuthItemListInfo[size];
        }
    };

    public String getAuthUserCode() {
        return authUserCode;
    }

    public void setAuthUserCode(String authUserCode) {
        this.authUserCode = authUserCode;
    }

    public String getAuthType() {
        return authType;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public String getAuthName() {
        return authName;
    }

    public void setAuthName(String authName) {
        this.authName = authName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAuthStatus() {
        return authStatus;
    }

    public void setAuthStatus(String authStatus) {
        this.authStatus = authStatus;
    }

    public String getAuthLogo() {
        return authLogo;
    }

    public void setAuthLogo(String authLogo) {
        this.authLogo = authLogo;
    }

    public String getAuthAgain() {
        return authAgain;
    }

    public void setAuthAgain(String authAgain) {
        this.authAgain = authAgain;
    }

}
