/*
 * Describes one instalment of a trial repayment plan: its period number, due date, and the amounts
 * due, principal, interest, principal plus interest, handling fee and advance-repayment fee. It
 * also holds a list of charge details. All amounts stay Strings, so nothing here parses, checks or
 * adds them, and any arithmetic belongs to the caller. The object is Parcelable: writeToParcel
 * writes the eight strings and then the typed list, and the Parcel constructor reads them back in
 * that same order. The list elements are rebuilt through ChargeDetailsInfo.CREATOR. Because a
 * Parcel holds no field names, a field that is added or moved must change in both methods at once,
 * or every later field comes back shifted.
 */
package com.rentato.guanjia.easyloan.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class TrialRepaymentPlanDetailsInfo implements Parcelable {

    /**
     * 期次号
     */
    private String perdNo;
    /**
     * 到期日期
     */
    private String dueDate;
    /**
     * 应还款金额
     */
    private String dueAmount;
    /**
     * 本金
     */
    private String principal;
    /**
     * 利息
     */
    private String interest;
    /**
     * 本息
     */
    private String principalInterest;
    /**
     * 手续费
     */
    private String handlingFee;
    /**
     * 提前还款手续费
     */
    private String AdvanceHandlingFee;
    /**
     * 更多费用详情
     */
    private List<ChargeDetailsInfo> chargeDetailList;


    public static final Creator<TrialRepaymentPlanDetailsInfo> CREATOR = new Creator<TrialRepaymentPlanDetailsInfo>() {
        @Override
        public TrialRepaymentPlanDetailsInfo createFromParcel(Parcel source) {
            return new TrialRepaymentPlanDetailsInfo(source);
        }

        @Override
        public TrialRepaymentPlanDetailsInfo[] newArray(int size) {
            return new TrialRepaymentPlanDetailsInfo[size];
        }
    };

    /**
     * The eight strings come first in declaration order, and the list comes last.
     */
    protected TrialRepaymentPlanDetailsInfo(Parcel in) {
        this.perdNo = in.readString();
        this.dueDate = in.readString();
        this.dueAmount = in.readString();
        this.principal = in.readString();
        this.interest = in.readString();
        this.principalInterest = in.readString();
        this.handlingFee = in.readString();
        this.AdvanceHandlingFee = in.readString();
        // A null list written reads back as null, and an empty one reads back as an empty
        // ArrayList.
        this.chargeDetailList = in.createTypedArrayList(ChargeDetailsInfo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.perdNo);
        dest.writeString(this.dueDate);
        dest.writeString(this.dueAmount);
        dest.writeString(this.principal);
        dest.writeString(this.interest);
        dest.writeString(this.principalInterest);
        dest.writeString(this.handlingFee);
        dest.writeString(this.AdvanceHandlingFee);
        // writeTypedList writes the count and then each element without its class name, matching
        // the typed read in the constructor.
        dest.writeTypedList(this.chargeDetailList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getPerdNo() {
        return perdNo;
    }

    public void setPerdNo(String perdNo) {
        this.perdNo = perdNo;
    }

    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public String getDueAmount() {
        return dueAmount;
    }

    public void setDueAmount(String dueAmount) {
        this.dueAmount = dueAmount;
    }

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

    public String getPrincipalInterest() {
        return principalInterest;
    }

    public void setPrincipalInterest(String principalInterest) {
        this.principalInterest = principalInterest;
    }

    public String getHandlingFee() {
        return handlingFee;
    }

    public void setHandlingFee(String handlingFee) {
        this.handlingFee = handlingFee;
    }

    public String getAdvanceHandlingFee() {
        return AdvanceHandlingFee;
    }

    /**
     * The field name starts with a capital letter while the parameter does not, so they differ
     * only in case and the assignment goes through this.
     */
    public void setAdvanceHandlingFee(String advanceHandlingFee) {
        this.AdvanceHandlingFee = advanceHandlingFee;
    }

    /**
     * Returns the stored list itself rather than a copy.
     */
    public List<ChargeDetailsInfo> getChargeDetailList() {
        return chargeDetailList;
    }

    public void setChargeDetailList(List<ChargeDetailsInfo> chargeDetailList) {
        this.chargeDetailList = chargeDetailList;
    }
}
