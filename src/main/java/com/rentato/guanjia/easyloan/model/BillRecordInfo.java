/*
 * Holds one row of the loan bill list as thirteen strings and can be passed between components as
 * a Parcelable. The four public constants are the status values this code names, and nothing here
 * enforces them. Any branching on status is left to callers.
 */
package com.rentato.guanjia.easyloan.model;

import android.os.Parcel;
import android.os.Parcelable;

/***贷款账单列表item类***/

public class BillRecordInfo implements Parcelable {
    /**
     * These are String constants, so compare status to them with equals; == compares references
     * and can fail for values read from a Parcel or from JSON.
     */
    public final static String LOAN_SUCCESS = "10";  //待发起提现
    public final static String LOAN_FAIL = "11";  //提现失败
    public final static String LOAN_PASS = "20";  //待还款
    public final static String LOAN_OVER = "30";  //已结清

    private String loanNo;
    private String loanAccountName;
    private String loanAccountNo;
    private String createTime;
    private String loanBankName;   //账单还款的银行名称
    /**
     * The amount is kept as text, so any arithmetic or formatting must first parse it and handle
     * null.
     */
    private String amount;
    private String loanTime;
    private String status;
    /**
     * currentPeriod and totalPeriod are strings; to show progress such as 3 of 12, parse both
     * before comparing them.
     */
    private String currentPeriod;
    private String totalPeriod;
    private String productType;
    private String periodValue;
    private String periodType;

    protected BillRecordInfo(Parcel in) {
        // Reads the thirteen strings in the order writeToParcel writes them; Parcel values carry
        // no names, so the two lists must change together.
        loanNo = in.readString();
        loanAccountName = in.readString();
        loanAccountNo = in.readString();
        createTime = in.readString();
        loanBankName = in.readString();
        amount = in.readString();
        loanTime = in.readString();
        status = in.readString();
        currentPeriod = in.readString();
        totalPeriod = in.readString();
        productType = in.readString();
        periodValue = in.readString();
        periodType = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order matches the Parcel constructor above; null fields survive the round trip as null.
        dest.writeString(loanNo);
        dest.writeString(loanAccountName);
        dest.writeString(loanAccountNo);
        dest.writeString(createTime);
        dest.writeString(loanBankName);
        dest.writeString(amount);
        dest.writeString(loanTime);
        dest.writeString(status);
        dest.writeString(currentPeriod);
        dest.writeString(totalPeriod);
        dest.writeString(productType);
        dest.writeString(periodValue);
        dest.writeString(periodType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up CREATOR by name to rebuild instances from a Parcel, so it must stay public
     * static final under this name.
     */
    public static final Creator<BillRecordInfo> CREATOR = new Creator<BillRecordInfo>() {
        @Override
        public BillRecordInfo createFromParcel(Parcel in) {
            return new BillRecordInfo(in);
        }

        @Override
        public BillRecordInfo[] newArray(int size) {
            return new BillRecordInfo[size];
        }
    };

    public String getLoanNo() {
        return loanNo;
    }

    public void setLoanNo(String loanNo) {
        this.loanNo = loanNo;
    }

    public String getLoanAccountName() {
        return loanAccountName;
    }

    public void setLoanAccountName(String loanAccountName) {
        this.loanAccountName = loanAccountName;
    }

    public String getLoanAccountNo() {
        return loanAccountNo;
    }

    public void setLoanAccountNo(String loanAccountNo) {
        this.loanAccountNo = loanAccountNo;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getLoanBankName() {
        return loanBankName;
    }

    public void setLoanBankName(String loanBankName) {
        this.loanBankName = loanBankName;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getLoanTime() {
        return loanTime;
    }

    public void setLoanTime(String loanTime) {
        this.loanTime = loanTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCurrentPeriod() {
        return currentPeriod;
    }

    public void setCurrentPeriod(String currentPeriod) {
        this.currentPeriod = currentPeriod;
    }

    public String getTotalPeriod() {
        return totalPeriod;
    }

    public void setTotalPeriod(String totalPeriod) {
        this.totalPeriod = totalPeriod;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getPeriodValue() {
        return periodValue;
    }

    public void setPeriodValue(String periodValue) {
        this.periodValue = periodValue;
    }

    public String getPeriodType() {
        return periodType;
    }

    public void setPeriodType(String periodType) {
        this.periodType = periodType;
    }
}
