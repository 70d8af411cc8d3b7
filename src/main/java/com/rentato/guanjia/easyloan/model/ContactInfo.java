/*
 * Describes one of the user's contacts: mobile number, name, chosen relationship code, its
 * configured label, and organization, product and channel identifiers, and makes them parcelable
 * so they can pass between screens. Two static tables map relationship codes to display labels.
 * contactMap1 holds four codes and contactMap2 four others, and no code appears in both.
 */
package com.rentato.guanjia.easyloan.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * 联系人信息实体类
 */
public class ContactInfo implements Parcelable {

    private static final long serialVersionUID = 1L;

    /**
     * Public, static and mutable, so every ContactInfo and every caller share this one instance; a
     * put anywhere changes the labels that all readers see.
     */
    public static Map<String, String> contactMap1 = new HashMap<>();

    public static Map<String, String> contactMap2 = new HashMap<>();
    private String mobile;

    static {
        contactMap1.put("2", "配偶");
        contactMap1.put("3", "父亲");
        contactMap1.put("4", "母亲");
        contactMap1.put("9", "子女");

        contactMap2.put("1", "同事");
        contactMap2.put("6", "朋友");
        contactMap2.put("5", "其他亲属");
        contactMap2.put("7", "同学");
    }

    private String personName;
    /**
     * 用户选择的联系人类型
     */
    private String contactType;
    /**
     * 配置联系人关系类型 名称
     */
    private String contactName;
    /**
     * 组织结构号
     */
    private String sourceOrganizationNo;
    /**
     * 子组织结构号
     */
    private String subOrganizationNo;
    /**
     * 产品号
     */
    private String sourceProduct;
    /**
     * 渠道号
     */
    private String channel;

    /**
     * Sets only contactType and leaves every other field null; writeString accepts null and
     * readString returns it, so a partly filled contact survives a parcel round trip.
     */
    public ContactInfo(String contactType) {
        this.contactType = contactType;
    }

    /**
     * Reads eight strings in exactly the order writeToParcel writes them, starting with mobile;
     * adding or moving a field on only one side shifts every later value into the wrong field.
     */
    protected ContactInfo(Parcel in) {
        mobile = in.readString();
        personName = in.readString();
        contactType = in.readString();
        contactName = in.readString();
        sourceOrganizationNo = in.readString();
        subOrganizationNo = in.readString();
        sourceProduct = in.readString();
        channel = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mobile);
        dest.writeString(personName);
        dest.writeString(contactType);
        dest.writeString(contactName);
        dest.writeString(sourceOrganizationNo);
        dest.writeString(subOrganizationNo);
        dest.writeString(sourceProduct);
        dest.writeString(channel);
    }

    public static final Creator<ContactInfo> CREATOR = new Creator<ContactInfo>() {
        @Override
        public ContactInfo createFromParcel(Parcel in) {
            return new ContactInfo(in);
        }

        @Override
        public ContactInfo[] newArray(int size) {
            return new ContactInfo[size];
        }
    };

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getContactType() {
        return contactType;
    }

    public void setContactType(String contactType) {
        this.contactType = contactType;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getSourceOrganizationNo() {
        return sourceOrganizationNo;
    }

    public void setSourceOrganizationNo(String sourceOrganizationNo) {
        this.sourceOrganizationNo = sourceOrganizationNo;
    }

    public String getSubOrganizationNo() {
        return subOrganizationNo;
    }

    public void setSubOrganizationNo(String subOrganizationNo) {
        this.subOrganizationNo = subOrganizationNo;
    }

    public String getSourceProduct() {
        return sourceProduct;
    }

    public void setSourceProduct(String sourceProduct) {
        this.sourceProduct = sourceProduct;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

}
