/*
 * Response model that wraps one trial repayment plan. Unlike its sibling classes, it does not
 * extend BaseResponse.
 */
package com.rentato.guanjia.easyloan.model.resp;

import com.rentato.guanjia.easyloan.model.TrialRepaymentPlan;

/**
 * 试算还款计划
 */
public class TrialRepaymentPlanResp {

    /**
     * Package-private field, and null until the setter runs.
     */
    TrialRepaymentPlan trialRepaymentPlan;

    public TrialRepaymentPlan getTrialRepaymentPlan() {
        return trialRepaymentPlan;
    }

    public void setTrialRepaymentPlan(TrialRepaymentPlan trialRepaymentPlan) {
        this.trialRepaymentPlan = trialRepaymentPlan;
    }
}
