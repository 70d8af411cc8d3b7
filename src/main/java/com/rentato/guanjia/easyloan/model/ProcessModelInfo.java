/*
 * Holds the state of one user's loan process: a status code, user number, remaining days, a
 * first-loan flag, and nested records for the credit application, credit, account check, personal
 * data, auth items and annual fee. It is passed between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor handle the same ten fields in the same fixed order, and
 * the nested objects are rebuilt through their own class loaders or CREATOR. needOpenAccount is
 * skipped on both sides, so a copy rebuilt from a Parcel always has it false. The status and
 * reason constants are Strings, so compare them with equals, not ==.
 */
package com.rentato.guanjia.easyloan.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ProcessModelInfo implements Parcelable {


    /**
     * 流程状态
     */
    public static final String NO_SUBMIT = "00";// 未提交
    /**
     * The process status codes are two-digit strings; a status read back from a Parcel is one of
     * these only if that value was written.
     */
    public static final String CHECKING = "11";// 审核中
    public static final String CHECK_SUCCESS = "20";// 审核成功
    public static final String LOAN_FAIL = "30";// 打款失败
    public static final String LOAN_CLOSE = "90";// 借款结束

    /**
     * DISABLE and NONE are signed strings, so they never collide with the two-digit codes above.
     */
    public static final String DISABLE = "-2";//不可再借

    public static final String NONE = "-1";// 出错

    /**
     * 不可再借的拦截原因
     */
    public static final String LIMIT_PASS_DISABLE = "201";
    /**
     * The reason codes are three-digit strings, a separate set from the status codes; none of them
     * equals a status value.
     */
    public static final String BLACKLIST_DISABLE = "202";
    public static final String OVER_LOANCOUNT_DISABLE = "203";
    public static final String FREEZE = "204";//暂时冻结
    public static final String NEED_SCAN = "205";//需要重新扫描
    public static final String DUE_TO_DISABLE = "206";

    /**
     * 流程状态
     */
    private String status;
    /**
     * 用户编号
     */
    private String personNo;
    /**
     * 可提现天数
     */
    private String remainingDays;
    /**
     * 是否首笔
     */
    private boolean firstLoan;
    /**
     * 借款申请信息
     */
    private LoanCreditApplyInfo loanCreditApply;
    /**
     * 额度信息
     */
    private LoanCreditInfo loanCredit;
    /**
     * 开户检查结果
     */
    private AccountResultInfo accountResult;
    /**
     * 个人基本信息
     */
    private PersonBaseInfo personBase;
    /**
     * 认证信息
     */
    private ArrayList<AuthItemListInfo> authItems;
    /**
     * 年费
     */
    private AnnualFeeInfo annualFee;
    /**
     * 是否需要开户(不写入Parcel)
     */
    private boolean needOpenAccount;

    /**
     * Android finds this static CREATOR field by name to rebuild instances, and it hands each
     * Parcel to the protected constructor.
     */
    public static final Creator<ProcessModelInfo> CREATOR = new Creator<ProcessModelInfo>() {
        @Override
        public ProcessModelInfo createFromParcel(Parcel source) {
            return new ProcessModelInfo(source);
        }

        @Override
        public ProcessModelInfo[] newArray(int size) {
            // newArray only allocates; every slot starts as null.
            return new ProcessModelInfo[size];
        }
    };

    /**
     * Reads must follow the exact order of writeToParcel, because a Parcel has no field names;
     * adding or moving a field on one side only shifts every later read.
     */
    protected ProcessModelInfo(Parcel in) {
        this.status = in.readString();
        this.personNo = in.readString();
        this.remainingDays = in.readString();
        // The boolean travels as one byte: 1 for true, 0 for false, and any nonzero byte reads
        // back as true.
        this.firstLoan = in.readByte() != 0;
        // writeParcelable stores the class name, so readParcelable needs a class loader that can
        // see LoanCreditApplyInfo; a null that was written reads back as null.
        this.loanCreditApply = in.readParcelable(LoanCreditApplyInfo.class.getClassLoader());
        this.loanCredit = in.readParcelable(LoanCreditInfo.class.getClassLoader());
        this.accountResult = in.readParcelable(AccountResultInfo.class.getClassLoader());
        this.personBase = in.readParcelable(PersonBaseInfo.class.getClassLoader());
        // createTypedArrayList reads a count and then builds each element with
        // AuthItemListInfo.CREATOR; a list written as null comes back null, and an empty one comes
        // back as an empty ArrayList.
        this.authItems = in.createTypedArrayList(AuthItemListInfo.CREATOR);
        this.annualFee = in.readParcelable(AnnualFeeInfo.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.status);
        dest.writeString(this.personNo);
        dest.writeString(this.remainingDays);
        dest.writeByte(this.firstLoan ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.loanCreditApply, flags);
        dest.writeParcelable(this.loanCredit, flags);
        dest.writeParcelable(this.accountResult, flags);
        dest.writeParcelable(this.personBase, flags);
        // writeTypedList writes the size and then each element without its class name, which is
        // why the read side must name AuthItemListInfo.CREATOR.
        dest.writeTypedList(this.authItems);
        dest.writeParcelable(this.annualFee, flags);
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parceled data carries no file descriptors.
        return 0;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPersonNo() {
        return personNo;
    }

    public void setPersonNo(String personNo) {
        this.personNo = personNo;
    }

    public String getRemainingDays() {
        return remainingDays;
    }

    public void setRemainingDays(String remainingDays) {
        this.remainingDays = remainingDays;
    }

    public boolean isFirstLoan() {
        return firstLoan;
    }

    public void setFirstLoan(boolean firstLoan) {
        this.firstLoan = firstLoan;
    }

    public LoanCreditApplyInfo getLoanCreditApply() {
        return loanCreditApply;
    }

    public void setLoanCreditApply(LoanCreditApplyInfo loanCreditApply) {
        this.loanCreditApply = loanCreditApply;
    }

    public LoanCreditInfo getLoanCredit() {
        return loanCredit;
    }

    public void setLoanCredit(LoanCreditInfo loanCredit) {
        this.loanCredit = loanCredit;
    }

    public AccountResultInfo getAccountResult() {
        return accountResult;
    }

    public void setAccountResult(AccountResultInfo accountResult) {
        this.accountResult = accountResult;
    }

    public PersonBaseInfo getPersonBase() {
        return personBase;
    }

    public void setPersonBase(PersonBaseInfo personBase) {
        this.personBase = personBase;
    }

    /**
     * Returns the stored list itself, so a caller's edits change this object too.
     */
    public ArrayList<AuthItemListInfo> getAuthItems() {
        return authItems;
    }

    public void setAuthItems(ArrayList<AuthItemListInfo> authItems) {
        this.authItems = authItems;
    }

    public AnnualFeeInfo getAnnualFee() {
        return annualFee;
    }

    public void setAnnualFee(AnnualFeeInfo annualFee) {
        this.annualFee = annualFee;
    }

    public boolean isNeedOpenAccount() {
        return needOpenAccount;
    }

    /**
     * The flag lives only in memory; set it again after the object has passed through an Intent or
     * Bundle.
     */
    public void setNeedOpenAccount(boolean needOpenAccount) {
        this.needOpenAccount = needOpenAccount;
    }
}
