/*
 * Holds one repayment-plan detail, principal and interest as text plus a list of ChargeDetailsInfo
 * charges, and makes it parcelable so it can be handed between components.
 */
package com.rentato.guanjia.easyloan.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 还款计划详情实体类
 */
public class PaymentPlanChildInfo implements Parcelable {

    private String principal;
    private String interest;
    private List<ChargeDetailsInfo> chargeDetailList;

    /**
     * Stores the list reference itself, so later changes the caller makes to that list appear
     * here, and null is kept as null.
     */
    public PaymentPlanChildInfo(String principal, String interest, List<ChargeDetailsInfo> chargeDetailList) {
        this.principal = principal;
        this.interest = interest;
        this.chargeDetailList = chargeDetailList;
    }

    protected PaymentPlanChildInfo(Parcel in) {
        principal = in.readString();
        interest = in.readString();
        // Rebuilds the charge list from ChargeDetailsInfo.CREATOR after the two strings, matching
        // writeToParcel's order; a null list comes back as null, not as an empty list.
        chargeDetailList = in.createTypedArrayList(ChargeDetailsInfo.CREATOR);
    }

    public static final Creator<PaymentPlanChildInfo> CREATOR = new Creator<PaymentPlanChildInfo>() {
        @Override
        public PaymentPlanChildInfo createFromParcel(Parcel in) {
            return new PaymentPlanChildInfo(in);
        }

        @Override
        public PaymentPlanChildInfo[] newArray(int size) {
            return new PaymentPlanChildInfo[size];
        }
    };

    /**
     * This class never parses principal or interest, so a blank or non-numeric value passes
     * through unchanged.
     */
    public String getPrincipal() {
        return principal;
    }

    public void setPrincipal(String principal) {
        this.principal = principal;
    }

    public String getInterest() {
        return interest;
    }

    public void setInterest(String interest) {
        this.interest = interest;
    }

    public List<ChargeDetailsInfo> getChargeDetailList() {
        return chargeDetailList;
    }

    public void setChargeDetailList(List<ChargeDetailsInfo> chargeDetailList) {
        this.chargeDetailList = chargeDetailList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(principal);
        dest.writeString(interest);
        dest.writeTypedList(chargeDetailList);
    }
}
