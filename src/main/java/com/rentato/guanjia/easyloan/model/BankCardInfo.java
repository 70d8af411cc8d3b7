/*
 * A Parcelable holder for one bound bank card: card number, bank name, card type, small logo and
 * the phone number kept at the bank. All five are strings. The Parcel constructor and
 * writeToParcel must keep the same field order for the object to survive an Intent or Bundle.
 */
package com.rentato.guanjia.easyloan.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 已绑定银行卡信息实体类(账户列表接口 accountList)
 */
public class BankCardInfo implements Parcelable {
    private String accountNo;       //银行卡号
    private String bankName;        //银行名称
    private String accountType;     //卡类型 DC储蓄卡 CC信用卡
    private String bankSmallLogo;   //银行小绘图
    private String mobile;          //银行预留手机号

    /**
     * Reads the fields in the order writeToParcel writes them: accountNo, bankName, accountType,
     * bankSmallLogo, mobile. Changing either side alone shifts every later field.
     */
    protected BankCardInfo(Parcel in) {
        accountNo = in.readString();
        bankName = in.readString();
        accountType = in.readString();
        bankSmallLogo = in.readString();
        mobile = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with the constructor, because Parcel keeps no field names and only the
        // position of each value identifies it.
        dest.writeString(accountNo);
        dest.writeString(bankName);
        dest.writeString(accountType);
        dest.writeString(bankSmallLogo);
        dest.writeString(mobile);
    }

    @Override
    public int describeContents() {
        // Holds no file descriptors, so 0 is returned.
        return 0;
    }

    /**
     * Android finds this field by name and uses it to rebuild single cards and arrays of cards
     * from a Parcel, so it must stay public static and be named CREATOR.
     */
    public static final Creator<BankCardInfo> CREATOR = new Creator<BankCardInfo>() {
        @Override
        public BankCardInfo createFromParcel(Parcel in) {
            return new BankCardInfo(in);
        }

        @Override
        public BankCardInfo[] newArray(int size) {
            return new BankCardInfo[size];
        }
    };

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    /**
     * The type is passed through as given; the only values defined here are "DC" and "CC", so
     * callers compare against those strings.
     */
    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getBankSmallLogo() {
        return bankSmallLogo;
    }

    public void setBankSmallLogo(String bankSmallLogo) {
        this.bankSmallLogo = bankSmallLogo;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
