package com.rentato.guanjia.easyloan.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

/**
 * 还款计划中的费用明细(服务费、管理费等)
 * chargeAmount comes as a JSON number or numeric string; the plan dialog shows only amounts above 0.
 */
public class ChargeDetailsInfo implements Parcelable {

    /**
     * 费用名称
     */
    private String chargeName;
    /**
     * 费用金额
     */
    private BigDecimal chargeAmount;

    /**
     * Reads in the order writeToParcel writes. The amount travels as a Serializable, so null stays
     * null.
     */
    protected ChargeDetailsInfo(Parcel in) {
        chargeName = in.readString();
        chargeAmount = (BigDecimal) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(chargeName);
        dest.writeSerializable(chargeAmount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ChargeDetailsInfo> CREATOR = new Creator<ChargeDetailsInfo>() {
        @Override
        public ChargeDetailsInfo createFromParcel(Parcel in) {
            return new ChargeDetailsInfo(in);
        }

        @Override
        public ChargeDetailsInfo[] newArray(int size) {
            return new ChargeDetailsInfo[size];
        }
    };

    public String getChargeName() {
        return chargeName;
    }

    public void setChargeName(String chargeName) {
        this.chargeName = chargeName;
    }

    public BigDecimal getChargeAmount() {
        return chargeAmount;
    }

    public void setChargeAmount(BigDecimal chargeAmount) {
        this.chargeAmount = chargeAmount;
    }
}
