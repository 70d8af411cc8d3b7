/*
 * Holds one repayment-plan row, a period number and the amount due, both as text, and carries them
 * through a Parcel.
 */
package com.rentato.guanjia.easyloan.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 还款计划列表实体类
 */
public class PaymentPlanGroupInfo implements Parcelable {

    private String perdNo;
    private String dueAmount;

    /**
     * Stores both values without checks, so null or an unparsed amount such as "1,200.00" is kept
     * verbatim.
     */
    public PaymentPlanGroupInfo(String perdNo, String dueAmount) {
        this.perdNo = perdNo;
        this.dueAmount = dueAmount;
    }

    /**
     * Reads perdNo and then dueAmount, the same order writeToParcel uses. Both are strings, so
     * swapping them on one side would go unnoticed until the values are displayed.
     */
    protected PaymentPlanGroupInfo(Parcel in) {
        perdNo = in.readString();
        dueAmount = in.readString();
    }

    public static final Creator<PaymentPlanGroupInfo> CREATOR = new Creator<PaymentPlanGroupInfo>() {
        @Override
        public PaymentPlanGroupInfo createFromParcel(Parcel in) {
            return new PaymentPlanGroupInfo(in);
        }

        @Override
        public PaymentPlanGroupInfo[] newArray(int size) {
            return new PaymentPlanGroupInfo[size];
        }
    };

    public String getPerdNo() {
        return perdNo;
    }

    public void setPerdNo(String perdNo) {
        this.perdNo = perdNo;
    }

    public String getDueAmount() {
        return dueAmount;
    }

    public void setDueAmount(String dueAmount) {
        this.dueAmount = dueAmount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(perdNo);
        dest.writeString(dueAmount);
    }
}
