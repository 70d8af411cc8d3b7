/*
 * Lets the user choose a new payout card for a loan whose payout failed, then submits it. init
 * reads the bill from the intent, shows the failure notice and requests the account list. The
 * reply in onSuccess finds the failed card, picks a default and displays it. The picker dialog
 * either sets curBankCardInfo or starts BoundBankCardActivity; that screen's result stores
 * newAccountNo and reloads the list so the new card becomes selected. The sure button submits
 * curBankCardInfo and, on success, finishes with RESULT_OK.
 */
package com.rentato.guanjia.easyloan;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentato.guanjia.easyloan.base.ActivityJumpManager;
import com.rentato.guanjia.easyloan.base.BaseCommActivity;
import com.rentato.guanjia.easyloan.base.CommInfo;
import com.rentato.guanjia.easyloan.dialog.SelectBankCardDialog;
import com.rentato.guanjia.easyloan.http.BankCardRequestImp;
import com.rentato.guanjia.easyloan.http.LoanRequestImp;
import com.rentato.guanjia.easyloan.http.RequestCode;
import com.rentato.guanjia.easyloan.model.BankCardInfo;
import com.rentato.guanjia.easyloan.model.BillRecordInfo;
import com.rentato.guanjia.easyloan.model.resp.BankCardResp;
import com.rentato.guanjia.easyloan.tools.FormatUtil;
import com.rentato.guanjia.easyloan.tools.JsonUtil;
import com.rentato.guanjia.easyloan.tools.ToastManager;

import java.util.ArrayList;

/**
 * 放款失败换卡：为放款失败的借款（账单状态 11）选择新的放款银行卡并提交 changeLoanAccount.do (612)。
 * The failed card is shown disabled in the card picker; a new card can be added through
 * BoundBankCardActivity.
 */
public class ChangeLoanBankcardActivity extends BaseCommActivity {

    /**
     * Request code of BoundBankCardActivity.
     */
    private static final int ADD_CARD = 206;

    /**
     * The credit application the loan belongs to.
     */
    private String applyNo = CommInfo.getInstance().getApplyNo();
    /**
     * Taken from the intent's "BillRecordInfo" extra. When it is null, no notice is shown and
     * failAccountNo is null during card matching.
     */
    private BillRecordInfo billRecordInfo;
    private LoanRequestImp loanRequestImp;
    private BankCardRequestImp bankCardRequestImp;

    private TextView tv_select_bankcard;
    /**
     * Replaced on every account-list reply and never set to null.
     */
    private ArrayList<BankCardInfo> bankCardList = new ArrayList<>();
    /**
     * The card the payout failed on, as found in the account list.
     */
    private BankCardInfo failBankCardInfo;
    /**
     * The card that is shown and submitted. It stays null until a list arrives with a card other
     * than the failed one, or the user picks one.
     */
    private BankCardInfo curBankCardInfo;
    /**
     * Card number returned by BoundBankCardActivity, selected once the list is reloaded.
     */
    private String newAccountNo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_loan_bankcard;
    }

    @Override
    protected void init(View v) {
        loanRequestImp = new LoanRequestImp(this, this);
        bankCardRequestImp = new BankCardRequestImp(this, this);
        billRecordInfo = getIntent().getParcelableExtra("BillRecordInfo");

        ImageView iv_back = (ImageView) v.findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
        tv_title.setText("更换银行卡");

        TextView tv_notice = (TextView) v.findViewById(R.id.tv_notice);
        if (billRecordInfo != null) {
            tv_notice.setText("您的借款" + billRecordInfo.getAmount() + "元放款至" + billRecordInfo.getLoanBankName()
                    + "(" + FormatUtil.formatAccountNoLastFour(billRecordInfo.getLoanAccountNo()) + ")失败，请更换放款银行卡");
        }
        tv_select_bankcard = (TextView) v.findViewById(R.id.tv_select_bankcard);
        tv_select_bankcard.setOnClickListener(this);
        Button btn_sure = (Button) v.findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(this);

        // The reply is handled in onSuccess under AccountList.
        bankCardRequestImp.requestAccountList();
    }

    @Override
    protected void restoreData() {

    }

    @Override
    protected void onNoDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                ActivityJumpManager.finish(this);
                break;
            case R.id.tv_select_bankcard:
                // The dialog gets the list loaded at tap time, so before the first reply it is
                // empty. It also gets the failed card (null if that card is not in the list) and
                // the current selection.
                SelectBankCardDialog.Builder builder = new SelectBankCardDialog.Builder(this, bankCardList, failBankCardInfo, curBankCardInfo);
                builder.setOnDialogCancel(new SelectBankCardDialog.OnBankcardDialogCancel() {
                    @Override
                    public void onSelected(BankCardInfo info) {
                        curBankCardInfo = info;
                        showCurBankCard();
                    }

                    @Override
                    public void onAddNew() {
                        ActivityJumpManager.gotoActivityForResult(ChangeLoanBankcardActivity.this, BoundBankCardActivity.class, false, ADD_CARD);
                    }
                });
                builder.build();
                break;
            case R.id.btn_sure:
                if (curBankCardInfo == null) {
                    ToastManager.showNDebug("请选择放款银行卡");
                    return;
                }
                // "0": pay out to the newly chosen card.
                loanRequestImp.requestChangeLoanAccount(applyNo, curBankCardInfo.getAccountNo(), "0", "02");
                break;
        }
    }

    private void showCurBankCard() {
        if (curBankCardInfo != null) {
            tv_select_bankcard.setText(curBankCardInfo.getBankName() + "(" + FormatUtil.formatAccountNoLastFour(curBankCardInfo.getAccountNo()) + ")");
        } else {
            tv_select_bankcard.setText("请选择放款银行卡");
        }
    }

    @Override
    public void onSuccess(int reqCode, String str) {
        switch (reqCode) {
            case RequestCode.AccountList:
                BankCardResp bankCardResp = JsonUtil.fromJson(str, BankCardResp.class);
                // A null list becomes empty, so both the loop below and the dialog get a non-null
                // list.
                bankCardList = bankCardResp.getAccountList() == null ? new ArrayList<BankCardInfo>() : bankCardResp.getAccountList();
                // Cards are matched by account number. With no bill this is null, and
                // TextUtils.equals then matches only a card whose number is also null.
                String failAccountNo = billRecordInfo == null ? null : billRecordInfo.getLoanAccountNo();
                failBankCardInfo = null;
                BankCardInfo firstUsable = null;
                BankCardInfo added = null;
                // Every card except the failed one is a candidate. The first candidate is the
                // fallback default, and the candidate whose number matches newAccountNo is the
                // card just added.
                for (BankCardInfo info : bankCardList) {
                    if (TextUtils.equals(info.getAccountNo(), failAccountNo)) {
                        failBankCardInfo = info;
                    } else {
                        if (firstUsable == null) {
                            firstUsable = info;
                        }
                        if (!TextUtils.isEmpty(newAccountNo) && TextUtils.equals(info.getAccountNo(), newAccountNo)) {
                            added = info;
                        }
                    }
                }
                // A card just added wins; otherwise the first card other than the failed one.
                if (added != null) {
                    curBankCardInfo = added;
                } else if (curBankCardInfo == null) {
                    curBankCardInfo = firstUsable;
                }
                // Cleared so that a later reload does not select the added card over the user's
                // own choice.
                newAccountNo = null;
                showCurBankCard();
                break;
            case RequestCode.ChangeLoanAccount:
                ToastManager.showNDebug("换卡成功");
                // The caller gets RESULT_OK only after the server accepts the change.
                setResult(Activity.RESULT_OK);
                ActivityJumpManager.finish(this);
                break;
        }
    }

    @Override
    public void onLogout(String code, String msg) {
        ToastManager.showNDebug(msg);
        reLogin();
    }

    @Override
    public void onFail(int reqCode, String code, String msg) {
        ToastManager.showNDebug(msg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A new card was bound: reload the list and select it.
        if (requestCode == ADD_CARD && data != null && data.getBooleanExtra("success", true)) {
            newAccountNo = data.getStringExtra("accountno");
            bankCardRequestImp.requestAccountList();
        }
    }
}
