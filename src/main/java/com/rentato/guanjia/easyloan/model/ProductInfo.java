/*
 * Holds one loan term as a period type and a period value, both strings. periodValue has to be
 * parsed before any arithmetic, e.g. "30" with type "D".
 */
package com.rentato.guanjia.easyloan.model;

/**
 * 借款产品(期限)信息
 * periodType "D" counts periodValue in days, "M" in months.
 */
public class ProductInfo {
    private String periodType;
    private String periodValue;

    public String getPeriodType() {
        return periodType;
    }

    public void setPeriodType(String periodType) {
        this.periodType = periodType;
    }

    public String getPeriodValue() {
        return periodValue;
    }

    public void setPeriodValue(String periodValue) {
        this.periodValue = periodValue;
    }
}
