/*
 * Wraps a list of trial repayment plan rows. It is Parcelable, but neither side writes or reads
 * any data, so an instance rebuilt from a Parcel always has a null list.
 */
package com.rentato.guanjia.easyloan.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class TrialRepaymentPlan implements Parcelable {

    private List<TrialRepaymentPlanDetailsInfo> trialRepaymentPlanList;

    public static final Creator<TrialRepaymentPlan> CREATOR = new Creator<TrialRepaymentPlan>() {
        @Override
        public TrialRepaymentPlan createFromParcel(Parcel source) {
            return new TrialRepaymentPlan(source);
        }

        @Override
        public TrialRepaymentPlan[] newArray(int size) {
            return new TrialRepaymentPlan[size];
        }
    };

    // Nothing is read from or written to the parcel
    protected TrialRepaymentPlan(Parcel in) {
    }

    /**
     * Writes nothing, so the list set through setTrialRepaymentPlanList is dropped whenever this
     * object crosses a Parcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns null for any instance made by CREATOR, so callers must null-check before iterating.
     */
    public List<TrialRepaymentPlanDetailsInfo> getTrialRepaymentPlanList() {
        return trialRepaymentPlanList;
    }

    public void setTrialRepaymentPlanList(List<TrialRepaymentPlanDetailsInfo> trialRepaymentPlanList) {
        this.trialRepaymentPlanList = trialRepaymentPlanList;
    }
}
