/*
 * Holds a login notice: an InformationListInfo block plus area code, web address, tips and city
 * text, all parcelable. It is nested inside LoginElementsInfo, so any change to its parcel layout
 * affects every parcel that contains a LoginElementsInfo.
 */
package com.rentato.guanjia.easyloan.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 登录提示相关实体类
 */
public class LoginNotiInfo implements Parcelable {

    private static final long serialVersionUID = 1L;

    private InformationListInfo information;
    /**
     * 地区编码
     */
    private String area_code;
    /**
     * 官网地址
     */
    private String web_url;
    /**
     * 其他提示
     */
    private String tips;
    /**
     * 城市
     */
    private String city;

    /**
     * Reads the fields in the order writeToParcel writes them: information, area_code, web_url,
     * tips, city. A field added to one side must be added at the same position on the other.
     */
    protected LoginNotiInfo(Parcel in) {
        // Reads the nested object with InformationListInfo's class loader; an information field
        // written as null returns as null, and the strings after it still line up.
        information = in.readParcelable(InformationListInfo.class.getClassLoader());
        area_code = in.readString();
        web_url = in.readString();
        tips = in.readString();
        city = in.readString();
    }

    public static final Creator<LoginNotiInfo> CREATOR = new Creator<LoginNotiInfo>() {
        @Override
        public LoginNotiInfo createFromParcel(Parcel in) {
            return new LoginNotiInfo(in);
        }

        @Override
        public LoginNotiInfo[] newArray(int size) {
            return new LoginNotiInfo[size];
        }
    };

    /**
     * Returns the held instance itself, so changes a caller makes to its fields list also show up
     * in this notice.
     */
    public InformationListInfo getInformation() {
        return information;
    }

    public void setInformation(InformationListInfo information) {
        this.information = information;
    }

    public String getArea_code() {
        return area_code;
    }

    public void setArea_code(String area_code) {
        this.area_code = area_code;
    }

    public String getWeb_url() {
        return web_url;
    }

    public void setWeb_url(String web_url) {
        this.web_url = web_url;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Passes flags through so the nested InformationListInfo is written under the same flags
        // as this object.
        dest.writeParcelable(information, flags);
        dest.writeString(area_code);
        dest.writeString(web_url);
        dest.writeString(tips);
        dest.writeString(city);
    }
}
