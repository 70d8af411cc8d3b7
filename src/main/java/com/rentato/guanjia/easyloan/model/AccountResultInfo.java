/*
 * A Parcelable holder for one bank account number string, so the value can be sent through an
 * Intent or Bundle.
 */
package com.rentato.guanjia.easyloan.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 开户检查结果(流程控制接口 accountResult)
 * An empty accountNo means no bank card is bound yet.
 */
public class AccountResultInfo implements Parcelable {

    /**
     * 绑定的银行卡号
     */
    private String accountNo;

    /**
     * Reads the single string that writeToParcel writes, so the two must change together.
     */
    protected AccountResultInfo(Parcel in) {
        accountNo = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accountNo);
    }

    @Override
    public int describeContents() {
        // Holds no file descriptors, so 0 is returned.
        return 0;
    }

    /**
     * Android finds this field by name and uses it to rebuild objects from a Parcel; it must stay
     * public static and be named CREATOR.
     */
    public static final Creator<AccountResultInfo> CREATOR = new Creator<AccountResultInfo>() {
        @Override
        public AccountResultInfo createFromParcel(Parcel in) {
            return new AccountResultInfo(in);
        }

        @Override
        public AccountResultInfo[] newArray(int size) {
            return new AccountResultInfo[size];
        }
    };

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }
}
