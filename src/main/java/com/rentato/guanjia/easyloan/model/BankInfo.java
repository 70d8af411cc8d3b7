/*
 * Holds a bank's details as twelve strings and can be passed between components as a Parcelable.
 * formatBankName maps a bank name read by OCR to a short name and a code. The mapping rests on
 * three parallel arrays: the same index in each gives the recognized full name, the short name and
 * the code.
 */
package com.rentato.guanjia.easyloan.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.List;

/**
 * 银行信息实体类
 */

public class BankInfo implements Parcelable {
    private String bankNo;          //银行编号
    private String bankName;        //银行名称
    private String bankBigLogo;     //银行大绘图
    private String bankSmallLogo;   //银行小绘图
    private String firstCharacter;  //首字母
    private String hotBank;         //热门银行
    private String directPay;       //直接支付
    private String payCardType;     //支付卡类型
    private String cardCheck;       //卡过期和安全校验
    private String receive;         //能否收款
    private String refund;          //能否退款
    private String sortNo;          //排序号
    private static final long serialVersionUID = 1L;

    /**
     * Reads the twelve strings in the same order writeToParcel writes them; a change on one side
     * must be made on the other as well.
     */
    protected BankInfo(Parcel in) {
        bankNo = in.readString();
        bankName = in.readString();
        bankBigLogo = in.readString();
        bankSmallLogo = in.readString();
        firstCharacter = in.readString();
        hotBank = in.readString();
        directPay = in.readString();
        payCardType = in.readString();
        cardCheck = in.readString();
        receive = in.readString();
        refund = in.readString();
        sortNo = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order matches the Parcel constructor; null fields are written as null and read back as
        // null.
        dest.writeString(bankNo);
        dest.writeString(bankName);
        dest.writeString(bankBigLogo);
        dest.writeString(bankSmallLogo);
        dest.writeString(firstCharacter);
        dest.writeString(hotBank);
        dest.writeString(directPay);
        dest.writeString(payCardType);
        dest.writeString(cardCheck);
        dest.writeString(receive);
        dest.writeString(refund);
        dest.writeString(sortNo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BankInfo> CREATOR = new Creator<BankInfo>() {
        @Override
        public BankInfo createFromParcel(Parcel in) {
            return new BankInfo(in);
        }

        @Override
        public BankInfo[] newArray(int size) {
            return new BankInfo[size];
        }
    };

    //将OCR识别出的银行名称转化为银行名称和代码
    static final String[] myBankNames = {"建设银行","招商银行","农业银行","光大银行","华夏银行","广发银行","兴业银行","浦发银行","中信银行","工商银行","民生银行","平安银行","交通银行","邮储银行","中国银行"};
    /**
     * The three arrays must keep the same length and order. Entry i of ocrBankNames maps to entry
     * i of myBankNames and myBankNos, so inserting a bank into only one array misaligns every pair
     * after it.
     */
    static final String[] myBankNos = {"CCB","CMB","ABC","CEB","HXB","CGB","CIB","SPDB","CITIC","ICBC","CMBC","PAB","BCM","PSBC","BOC"};
    /**
     * Names are matched whole and exactly, so a recognized name that differs by one character
     * finds no entry.
     */
    static final String[] ocrBankNames = {"中国建设银行股份有限公司","招商银行股份有限公司","中国农业银行股份有限公司","中国光大银行","华夏银行","广东发展银行","兴业银行总行","上海浦东发展银行","中信银行股份有限公司","中国工商银行","中国民生银行股份公司","平安银行股份有限公司","交通银行股份有限公司","中国邮政储蓄银行","中国银行股份有限公司"};

    public static String[] formatBankName(String ocrBankName) {
        List<String> ocr_list = Arrays.asList(ocrBankNames);//ocr识别列表
        // Cuts the name at the last ASCII "(" and drops everything from there on; a full-width
        // parenthesis is not cut. For example, 招商银行股份有限公司(x) becomes 招商银行股份有限公司, which sits at
        // index 1, so the result is {"招商银行", "CMB"}.
        String bankname = ocrBankName.contains("(") ? ocrBankName.substring(0, ocrBankName.lastIndexOf("(")) : ocrBankName;
        // The result is {name, code}. With no match both slots stay null, so callers must test for
        // null. A null ocrBankName throws NullPointerException at contains.
        String[] bankinfo = new String[2];
        if (ocr_list.contains(bankname)) {
            int index = ocr_list.indexOf(bankname);
            String name = myBankNames[index];
            String code = myBankNos[index];
            bankinfo[0] = name;
            bankinfo[1] = code;
        }
        return bankinfo;
    }

    public String getBankNo() {
        return bankNo;
    }

    public void setBankNo(String bankNo) {
        this.bankNo = bankNo;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankBigLogo() {
        return bankBigLogo;
    }

    public void setBankBigLogo(String bankBigLogo) {
        this.bankBigLogo = bankBigLogo;
    }

    public String getBankSmallLogo() {
        return bankSmallLogo;
    }

    public void setBankSmallLogo(String bankSmallLogo) {
        this.bankSmallLogo = bankSmallLogo;
    }

    public String getFirstCharacter() {
        return firstCharacter;
    }

    public void setFirstCharacter(String firstCharacter) {
        this.firstCharacter = firstCharacter;
    }

    public String getHotBank() {
        return hotBank;
    }

    public void setHotBank(String hotBank) {
        this.hotBank = hotBank;
    }

    public String getDirectPay() {
        return directPay;
    }

    public void setDirectPay(String directPay) {
        this.directPay = directPay;
    }

    public String getPayCardType() {
        return payCardType;
    }

    public void setPayCardType(String payCardType) {
        this.payCardType = payCardType;
    }

    public String getCardCheck() {
        return cardCheck;
    }

    public void setCardCheck(String cardCheck) {
        this.cardCheck = cardCheck;
    }

    public String getReceive() {
        return receive;
    }

    public void setReceive(String receive) {
        this.receive = receive;
    }

    public String getRefund() {
        return refund;
    }

    public void setRefund(String refund) {
        this.refund = refund;
    }

    public String getSortNo() {
        return sortNo;
    }

    public void setSortNo(String sortNo) {
        this.sortNo = sortNo;
    }

}
