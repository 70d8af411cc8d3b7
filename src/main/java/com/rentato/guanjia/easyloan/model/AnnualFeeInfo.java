/*
 * A Parcelable holder for the annual fee status, the start and end dates of the fee period, and
 * the fee amount. All four are kept as strings exactly as they are given, with no parsing. Values
 * cross Intents or Bundles through writeToParcel and CREATOR, which must keep the same field
 * order.
 */
package com.rentato.guanjia.easyloan.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 年费信息(流程控制接口 annualFee)
 * status "0" makes the withdrawal screen show the annual fee notice.
 */
public class AnnualFeeInfo implements Parcelable {

    /**
     * 年费状态
     */
    private String status;
    /**
     * 年费周期开始日期
     */
    private String startDate;
    /**
     * 年费周期结束日期
     */
    private String endDate;
    /**
     * 年费金额
     */
    private String fee;

    /**
     * Reads in the order writeToParcel writes: status, startDate, endDate, fee.
     */
    protected AnnualFeeInfo(Parcel in) {
        status = in.readString();
        startDate = in.readString();
        endDate = in.readString();
        fee = in.readString();
    }

    /**
     * Writes the fields in the same order the Parcel constructor reads them. Adding or reordering
     * one field here without the same change there shifts every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(status);
        dest.writeString(startDate);
        dest.writeString(endDate);
        dest.writeString(fee);
    }

    @Override
    public int describeContents() {
        // Holds no file descriptors, so 0 is returned.
        return 0;
    }

    /**
     * Android finds this field by name when it rebuilds objects from a Parcel, so it must stay
     * public static and be named CREATOR.
     */
    public static final Creator<AnnualFeeInfo> CREATOR = new Creator<AnnualFeeInfo>() {
        @Override
        public AnnualFeeInfo createFromParcel(Parcel in) {
            return new AnnualFeeInfo(in);
        }

        @Override
        public AnnualFeeInfo[] newArray(int size) {
            return new AnnualFeeInfo[size];
        }
    };

    /**
     * The status is kept as a string, so callers compare it as text, for example "0", not as a
     * number.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }
}
