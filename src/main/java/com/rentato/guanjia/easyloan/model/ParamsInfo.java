package com.rentato.guanjia.easyloan.model;

/**
 * 基础参数项(编码和名称), e.g. a loan purpose, a provident fund city or PERIOD_DEFAULT
 */
public class ParamsInfo {
    private String code;
    private String value;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
