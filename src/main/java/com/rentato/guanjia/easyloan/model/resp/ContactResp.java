/*
 * Response model for the basic-info contact settings of the credit report step. It adds to
 * BaseResponse the home address split into province, city and district, each with a code and a
 * name, plus a street address, a company name and a list of contact people. Every field is a plain
 * value with a getter and setter, and nothing checks that a code matches its name.
 */
package com.rentato.guanjia.easyloan.model.resp;

import com.rentato.guanjia.easyloan.base.BaseResponse;
import com.rentato.guanjia.easyloan.model.ContactInfo;

import java.util.List;

/**
 * 人行征信-基本信息-联系人配置
 */
public class ContactResp extends BaseResponse {
    /**
     * Fixed version id, so the serialized form keeps matching while the class shape stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    // 住宅地址-省-CODE 地址-市-CODE 地址-区-CODE 地址-省-名称 地址-市-名称 地址-区-名称
    private String homeProvinceCode, homeCityCode, homeDistrictCode;

    /**
     * Display names that go with the three codes declared just above. Each name is set on its own,
     * so a caller that changes a code must update the matching name as well.
     */
    private String homeProvinceName, homeCityName, homeDistrictName;

    // 单位名称
    private String companyName;

    // 住宅街道详址
    private String homeAddress;

    /**
     * Package-private, unlike the other fields, so classes in this package can read or replace it
     * directly.
     */
    List<ContactInfo> contactPersonList;

    /**
     * Returns the street detail only; the province, city and district come from their own fields.
     */
    public String getHomeAddress() {
        return homeAddress;
    }

    public void setHomeAddress(String homeAddress) {
        this.homeAddress = homeAddress;
    }

    public String getHomeProvinceCode() {
        return homeProvinceCode;
    }

    public void setHomeProvinceCode(String homeProvinceCode) {
        this.homeProvinceCode = homeProvinceCode;
    }

    public String getHomeProvinceName() {
        return homeProvinceName;
    }

    public void setHomeProvinceName(String homeProvinceName) {
        this.homeProvinceName = homeProvinceName;
    }

    public String getHomeCityCode() {
        return homeCityCode;
    }

    public void setHomeCityCode(String homeCityCode) {
        this.homeCityCode = homeCityCode;
    }

    public String getHomeCityName() {
        return homeCityName;
    }

    public void setHomeCityName(String homeCityName) {
        this.homeCityName = homeCityName;
    }

    public String getHomeDistrictCode() {
        return homeDistrictCode;
    }

    public void setHomeDistrictCode(String homeDistrictCode) {
        this.homeDistrictCode = homeDistrictCode;
    }

    public String getHomeDistrictName() {
        return homeDistrictName;
    }

    public void setHomeDistrictName(String homeDistrictName) {
        this.homeDistrictName = homeDistrictName;
    }

    public List<ContactInfo> getContactPersonList() {
        return contactPersonList;
    }

    /**
     * Stores the given list reference without copying, so later changes to that list show up here.
     */
    public void setContactPersonList(List<ContactInfo> contactPersonList) {
        this.contactPersonList = contactPersonList;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }
}
