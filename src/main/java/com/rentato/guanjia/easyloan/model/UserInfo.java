/*
 * Holds a signed-in user's profile, account values and access token, and extends BaseResponse so
 * it can be used where that type is expected. It moves between Android components as a Parcelable.
 * writeToParcel writes only the thirteen String fields declared here, in a fixed order, and the
 * Parcel constructor reads them back in that same order. businessPwd, accountTotal and oneKeyLoan
 * start as "0" only for objects built with the no-arg constructor. The Parcel constructor runs
 * those initializers first but then overwrites them with whatever was written, so a null that was
 * written comes back as null, not "0". Keep the read and write lists in step, because a Parcel
 * holds no field names.
 */
package com.rentato.guanjia.easyloan.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.rentato.guanjia.easyloan.base.BaseResponse;

/**
 * 用户信息
 */
public class UserInfo extends BaseResponse implements Parcelable {

    /**
     * 序列化ID
     */
    private static final long serialVersionUID = 1L;
    /**
     * 别名
     */
    private String alias;
    /**
     * 平台用户标识
     */
    private String personNo;
    /**
     * 代理机构标识
     */
    private String sourceOrganizationNo;
    /**
     * 手机号
     */
    private String mobile;
    /**
     * 头像
     */
    private String face;
    /**
     * 用户编号
     */
    private String userNo;
    /**
     * 姓名
     */
    private String personName;
    /**
     * 证件号
     */
    private String certNo;
    /**
     * 分数
     */
    private String score;
    /**
     * 是否已设置交易密码
     */
    private String businessPwd = "0";
    /**
     * 账户总余额
     */
    private String accountTotal = "0";
    /**
     * 一键借款
     */
    private String oneKeyLoan = "0";
    /**
     * 访问凭证access_token
     */
    private String accessToken;


    /**
     * Objects built here keep the "0" defaults for businessPwd, accountTotal and oneKeyLoan.
     */
    public UserInfo() {
    }

    /**
     * userNo is read sixth, between face and personName, which does not follow the getter order;
     * its slot must match writeToParcel.
     */
    protected UserInfo(Parcel in) {
        this.alias = in.readString();
        this.personNo = in.readString();
        this.sourceOrganizationNo = in.readString();
        this.mobile = in.readString();
        this.face = in.readString();
        this.userNo = in.readString();
        this.personName = in.readString();
        this.certNo = in.readString();
        this.score = in.readString();
        // This read replaces the "0" initializer, so a null that was written yields null.
        this.businessPwd = in.readString();
        this.accountTotal = in.readString();
        this.oneKeyLoan = in.readString();
        this.accessToken = in.readString();
    }

    /**
     * Android locates this static CREATOR to rebuild a UserInfo from a Parcel, and newArray
     * returns only null slots.
     */
    public static final Parcelable.Creator<UserInfo> CREATOR = new Parcelable.Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getPersonNo() {
        return personNo;
    }

    public void setPersonNo(String personNo) {
        this.personNo = personNo;
    }

    public String getSourceOrganizationNo() {
        return sourceOrganizationNo;
    }

    public void setSourceOrganizationNo(String sourceOrganizationNo) {
        this.sourceOrganizationNo = sourceOrganizationNo;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getCertNo() {
        return certNo;
    }

    public void setCertNo(String certNo) {
        this.certNo = certNo;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getBusinessPwd() {
        return businessPwd;
    }

    public void setBusinessPwd(String businessPwd) {
        this.businessPwd = businessPwd;
    }

    public String getAccountTotal() {
        return accountTotal;
    }

    public void setAccountTotal(String accountTotal) {
        this.accountTotal = accountTotal;
    }

    public String getUserNo() {
        return userNo;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }

    public String getOneKeyLoan() {
        return oneKeyLoan;
    }

    public void setOneKeyLoan(String oneKeyLoan) {
        this.oneKeyLoan = oneKeyLoan;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the constructor read for read, since each readString takes the
     * next value in sequence.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.alias);
        parcel.writeString(this.personNo);
        parcel.writeString(this.sourceOrganizationNo);
        parcel.writeString(this.mobile);
        parcel.writeString(this.face);
        // userNo goes sixth here as well, the same slot the constructor reads.
        parcel.writeString(this.userNo);
        parcel.writeString(this.personName);
        parcel.writeString(this.certNo);
        parcel.writeString(this.score);
        parcel.writeString(this.businessPwd);
        parcel.writeString(this.accountTotal);
        parcel.writeString(this.oneKeyLoan);
        // accessToken is the last value written, so a field added after it must also be read last.
        parcel.writeString(this.accessToken);
    }
}
