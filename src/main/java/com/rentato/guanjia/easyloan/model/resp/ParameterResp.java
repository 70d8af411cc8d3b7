/*
 * Response model for basic parameters, adding to BaseResponse two lists of parameter entries, one
 * for housing fund cities and one for loan purposes. The fields use upper-case names, so the
 * accessors become getACCUMULATIONFUND_CITY and getEASY_LOAN_PURPOSE.
 */
package com.rentato.guanjia.easyloan.model.resp;

import com.rentato.guanjia.easyloan.base.BaseResponse;
import com.rentato.guanjia.easyloan.model.ParamsInfo;

import java.util.ArrayList;

/**
 * 基础参数
 */
public class ParameterResp extends BaseResponse {
    /** 公积金城市 */
    private ArrayList<ParamsInfo> ACCUMULATIONFUND_CITY;

    /** 借款用途 */
    private ArrayList<ParamsInfo> EASY_LOAN_PURPOSE;

    /**
     * @return ArrayList<ParamsInfo> return the aCCUMULATIONFUND_CITY
     */
    public ArrayList<ParamsInfo> getACCUMULATIONFUND_CITY() {
        // Returns the stored list itself, or null when it has not been set.
        return ACCUMULATIONFUND_CITY;
    }

    /**
     * @param aCCUMULATIONFUND_CITY 要设置的 aCCUMULATIONFUND_CITY
     */
    public void setACCUMULATIONFUND_CITY(ArrayList<ParamsInfo> aCCUMULATIONFUND_CITY) {
        // Written without "this." because the parameter's first letter is lower-case, so its name
        // differs from the field's.
        ACCUMULATIONFUND_CITY = aCCUMULATIONFUND_CITY;
    }

    /**
     * @return ArrayList<ParamsInfo> return the eASY_LOAN_PURPOSE
     */
    public ArrayList<ParamsInfo> getEASY_LOAN_PURPOSE() {
        // Returns the stored list itself, or null when it has not been set.
        return EASY_LOAN_PURPOSE;
    }

    /**
     * @param eASY_LOAN_PURPOSE 要设置的 eASY_LOAN_PURPOSE
     */
    public void setEASY_LOAN_PURPOSE(ArrayList<ParamsInfo> eASY_LOAN_PURPOSE) {
        // Assigns the field directly, since the parameter name differs from it only in its first
        // letter.
        EASY_LOAN_PURPOSE = eASY_LOAN_PURPOSE;
    }

}
