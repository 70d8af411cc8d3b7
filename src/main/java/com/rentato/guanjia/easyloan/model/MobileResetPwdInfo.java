/*
 * Holds six text fields, which the field comments describe as province name, carrier type, service
 * number, recovery method, tip message and SMS template, and moves them between components as a
 * Parcel. A public no-argument constructor lets callers start empty and fill the fields through
 * setters before parcelling.
 */
package com.rentato.guanjia.easyloan.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MobileResetPwdInfo implements Parcelable {

    /**
     * 省名
     */
    private String provinceName;
    /**
     * 运营商类型
     */
    private String mobileType;
    /**
     * 服务编号
     */
    private String serviceNo;
    /**
     * 找回方式
     */
    private String recommendMethod;
    /**
     * 提示信息
     */
    private String tipsMessage;
    /**
     * 短信模板
     */
    private String messageTemplate;

    /**
     * Leaves all six fields null; the parcel methods write null strings and read them back as
     * null.
     */
    public MobileResetPwdInfo() {
    }

    /**
     * Reads the six strings in the order writeToParcel writes them. All six are plain strings with
     * no type check, so swapping two lines on one side would silently swap values such as
     * serviceNo and recommendMethod.
     */
    protected MobileResetPwdInfo(Parcel in) {
        provinceName = in.readString();
        mobileType = in.readString();
        serviceNo = in.readString();
        recommendMethod = in.readString();
        tipsMessage = in.readString();
        messageTemplate = in.readString();
    }

    public static final Creator<MobileResetPwdInfo> CREATOR = new Creator<MobileResetPwdInfo>() {
        @Override
        public MobileResetPwdInfo createFromParcel(Parcel in) {
            return new MobileResetPwdInfo(in);
        }

        @Override
        public MobileResetPwdInfo[] newArray(int size) {
            return new MobileResetPwdInfo[size];
        }
    };

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getMobileType() {
        return mobileType;
    }

    public void setMobileType(String mobileType) {
        this.mobileType = mobileType;
    }

    public String getServiceNo() {
        return serviceNo;
    }

    public void setServiceNo(String serviceNo) {
        this.serviceNo = serviceNo;
    }

    public String getRecommendMethod() {
        return recommendMethod;
    }

    public void setRecommendMethod(String recommendMethod) {
        this.recommendMethod = recommendMethod;
    }

    public String getTipsMessage() {
        return tipsMessage;
    }

    public void setTipsMessage(String tipsMessage) {
        this.tipsMessage = tipsMessage;
    }

    /**
     * Returns the stored template text unchanged; this class does no placeholder substitution.
     */
    public String getMessageTemplate() {
        return messageTemplate;
    }

    public void setMessageTemplate(String messageTemplate) {
        this.messageTemplate = messageTemplate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(provinceName);
        dest.writeString(mobileType);
        dest.writeString(serviceNo);
        dest.writeString(recommendMethod);
        dest.writeString(tipsMessage);
        dest.writeString(messageTemplate);
    }
}
