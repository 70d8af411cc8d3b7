/*
 * Holds a customer's credit quota figures and validity dates as text, exactly as received, and
 * carries them through a Parcel. Only the usable quota has a side effect: its setter also pushes a
 * whole-number copy into the shared CommInfo instance. Building this object through setters
 * therefore updates app-wide state, while restoring it from a Parcel does not.
 */
package com.rentato.guanjia.easyloan.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.rentato.guanjia.easyloan.base.CommInfo;

/**
 * 客户授信额度
 */
public class LoanCreditInfo implements Parcelable {

    /**
     * 场景授信总额度
     */
    private String sceneTotalCreditQuota;
    /**
     * 可用额度
     */
    private String usableQuota;
    /**
     * 占用额度
     */
    private String usedQuota;
    /**
     * 总待还款
     */
    private String totalNotRepayment;
    /**
     * 冻结额度
     */
    private String freezeQuota;
    /**
     * 有效开始时间
     */
    private String startDate;
    /**
     * 有效结束时间
     */
    private String endDate;

    /**
     * Assigns fields directly rather than through setters, so the CommInfo usable quota keeps
     * whatever it held before and is refreshed only by a call to setUsableQuota. The read order
     * must match writeToParcel's seven writeString calls.
     */
    protected LoanCreditInfo(Parcel in) {
        sceneTotalCreditQuota = in.readString();
        usableQuota = in.readString();
        usedQuota = in.readString();
        totalNotRepayment = in.readString();
        freezeQuota = in.readString();
        startDate = in.readString();
        endDate = in.readString();
    }

    public static final Creator<LoanCreditInfo> CREATOR = new Creator<LoanCreditInfo>() {
        @Override
        public LoanCreditInfo createFromParcel(Parcel in) {
            return new LoanCreditInfo(in);
        }

        @Override
        public LoanCreditInfo[] newArray(int size) {
            return new LoanCreditInfo[size];
        }
    };

    /**
     * The figures stay strings; only setUsableQuota parses anything, so callers doing arithmetic
     * must parse the values themselves and handle null.
     */
    public String getSceneTotalCreditQuota() {
        return sceneTotalCreditQuota;
    }

    public void setSceneTotalCreditQuota(String sceneTotalCreditQuota) {
        this.sceneTotalCreditQuota = sceneTotalCreditQuota;
    }

    public String getUsableQuota() {
        return usableQuota;
    }

    /**
     * Besides storing the text, a non-empty value is parsed and passed to the shared CommInfo
     * instance as a whole number: "1500.00" passes 1500, and a value beyond int range passes the
     * nearest int limit.
     */
    public void setUsableQuota(String usableQuota) {
        this.usableQuota = usableQuota;
        // Null and "" skip the update and leave CommInfo unchanged. Any other text that
        // Double.parseDouble cannot read throws NumberFormatException, and by then the field above
        // has already been assigned.
        if (!TextUtils.isEmpty(usableQuota)) {
            // The cast truncates toward zero, so "-0.5" passes 0 and "99.99" passes 99.
            CommInfo.getInstance().setUsableQuota((int) Double.parseDouble(usableQuota));
        }
    }

    public String getUsedQuota() {
        return usedQuota;
    }

    public void setUsedQuota(String usedQuota) {
        this.usedQuota = usedQuota;
    }

    public String getTotalNotRepayment() {
        return totalNotRepayment;
    }

    public void setTotalNotRepayment(String totalNotRepayment) {
        this.totalNotRepayment = totalNotRepayment;
    }

    public String getFreezeQuota() {
        return freezeQuota;
    }

    public void setFreezeQuota(String freezeQuota) {
        this.freezeQuota = freezeQuota;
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sceneTotalCreditQuota);
        dest.writeString(usableQuota);
        dest.writeString(usedQuota);
        dest.writeString(totalNotRepayment);
        dest.writeString(freezeQuota);
        dest.writeString(startDate);
        dest.writeString(endDate);
    }
}
