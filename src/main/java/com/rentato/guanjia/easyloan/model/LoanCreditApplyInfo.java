/*
 * Carries a credit application's number, status and time as strings and is Parcelable, so the
 * record can be handed between screens and rebuilt with its three values in the same order.
 */
package com.rentato.guanjia.easyloan.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 授信申请信息(流程控制接口 loanCreditApply)
 * status "90" marks a closed application, whose applyNo is no longer used.
 */
public class LoanCreditApplyInfo implements Parcelable {

    /**
     * 申请编号
     */
    private String applyNo;
    /**
     * 申请状态
     */
    private String status;
    /**
     * 申请时间
     */
    private String applyTime;

    /**
     * Reads in the order writeToParcel writes: applyNo, status, applyTime.
     */
    protected LoanCreditApplyInfo(Parcel in) {
        applyNo = in.readString();
        status = in.readString();
        applyTime = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(applyNo);
        dest.writeString(status);
        dest.writeString(applyTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild the object. newArray is used when an array of these is read
     * back from a parcel.
     */
    public static final Creator<LoanCreditApplyInfo> CREATOR = new Creator<LoanCreditApplyInfo>() {
        @Override
        public LoanCreditApplyInfo createFromParcel(Parcel in) {
            return new LoanCreditApplyInfo(in);
        }

        @Override
        public LoanCreditApplyInfo[] newArray(int size) {
            return new LoanCreditApplyInfo[size];
        }
    };

    public String getApplyNo() {
        return applyNo;
    }

    public void setApplyNo(String applyNo) {
        this.applyNo = applyNo;
    }

    /**
     * status is the raw string from the server, so compare it with equals and not ==. It is null
     * until set.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(String applyTime) {
        this.applyTime = applyTime;
    }
}
