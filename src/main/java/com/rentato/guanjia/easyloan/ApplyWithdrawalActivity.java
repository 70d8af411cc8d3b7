/*
 * Screen where the user requests a withdrawal: an amount changed by typing, a choose-all link or
 * press-and-hold minus/plus buttons, plus a loan period, loan purpose, insurance flag and payout
 * bank card. initChild fires four requests (products, purpose parameters, card list, process
 * control), and pull-to-refresh fires them again; onSuccess dispatches each reply by request code
 * and fills the shared cur* fields, usableQuota and the lists. Submission runs next button →
 * matchAmountRules → card-usable check → optional SMS or rebind dialog → openAccount → a plain or
 * an open-account loan request. An open-account reply opens a web gateway whose return (request
 * 616) finishes the screen, and a plain reply moves on to the success screen.
 */
package com.rentato.guanjia.easyloan;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rentato.guanjia.easyloan.base.ActivityJumpManager;
import com.rentato.guanjia.easyloan.base.BasePullFreshActivity;
import com.rentato.guanjia.easyloan.base.CommInfo;
import com.rentato.guanjia.easyloan.base.UIApplication;
import com.rentato.guanjia.easyloan.dialog.SelectBankCardDialog;
import com.rentato.guanjia.easyloan.dialog.SelectPeriodDialog;
import com.rentato.guanjia.easyloan.dialog.SelectUseDialog;
import com.rentato.guanjia.easyloan.http.BankCardRequestImp;
import com.rentato.guanjia.easyloan.http.CommRequestImp;
import com.rentato.guanjia.easyloan.http.LoanRequestImp;
import com.rentato.guanjia.easyloan.http.RequestCode;
import com.rentato.guanjia.easyloan.http.UserRequestImp;
import com.rentato.guanjia.easyloan.http.core.HttpUrl;
import com.rentato.guanjia.easyloan.http.core.OkHttpClientManager;
import com.rentato.guanjia.easyloan.model.AnnualFeeInfo;
import com.rentato.guanjia.easyloan.model.BankCardInfo;
import com.rentato.guanjia.easyloan.model.LoanCreditInfo;
import com.rentato.guanjia.easyloan.model.OpenAccountInfo;
import com.rentato.guanjia.easyloan.model.ParamsInfo;
import com.rentato.guanjia.easyloan.model.ProcessModelInfo;
import com.rentato.guanjia.easyloan.model.ProductInfo;
import com.rentato.guanjia.easyloan.model.TrialRepaymentPlanDetailsInfo;
import com.rentato.guanjia.easyloan.model.resp.BankCardResp;
import com.rentato.guanjia.easyloan.model.resp.CheckCardUsableResp;
import com.rentato.guanjia.easyloan.model.resp.ControlResp;
import com.rentato.guanjia.easyloan.model.resp.OpenAccountResp;
import com.rentato.guanjia.easyloan.model.resp.ParameterResp;
import com.rentato.guanjia.easyloan.model.resp.ProductInfosResp;
import com.rentato.guanjia.easyloan.model.resp.TrialRepaymentPlanResp;
import com.rentato.guanjia.easyloan.pullview.PullToRefreshBase;
import com.rentato.guanjia.easyloan.tools.AnalyticsUtils;
import com.rentato.guanjia.easyloan.tools.CommUtils;
import com.rentato.guanjia.easyloan.tools.DialogUtil;
import com.rentato.guanjia.easyloan.tools.FormatUtil;
import com.rentato.guanjia.easyloan.tools.JsonUtil;
import com.rentato.guanjia.easyloan.tools.StringTool;
import com.rentato.guanjia.easyloan.tools.ToastManager;
import com.rentato.guanjia.easyloan.view.AutoFitEditText;
import com.rentato.guanjia.easyloan.view.CommAlertDialog;
import com.rentato.guanjia.easyloan.view.EditTextWithDel;
import com.rentato.guanjia.easyloan.view.GetCodeButton;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * <申请提现>
 */
public class ApplyWithdrawalActivity extends BasePullFreshActivity implements View.OnTouchListener {

    /**
     * Read only through getCurAmount, which turns empty text into "0"; written by the repeat
     * handler, the choose-all link, the Control reply and matchAmountRules corrections.
     */
    private AutoFitEditText edit_apply_amount;  //申请金额

    /**
     * Every accepted amount must be a multiple of this, and the quota is rounded down with it: a
     * quota of 2350 becomes 2300.
     */
    private int stepValue = 100;  //步伐

    /**
     * Message codes that the repeat threads post to myHandler; the handler applies one step per
     * message.
     */
    private static final int MINUS = 1;
    private static final int PLUS = 2;


    /**
     * 消息处理器
     */
    Handler myHandler = new Handler() {
        // A Handler built with no Looper argument binds to the thread that creates it, so these
        // messages run on the thread that constructed the activity rather than on the repeat
        // threads, and touching edit_apply_amount here is done from that thread.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MINUS:
                    if (miusEnable) {
                        String currentAmount = getCurAmount();
                        // Subtracts the step chosen for the current amount and clamps at minvalue:
                        // from 1500 the step is 1000, giving 500, and if minvalue were 600 the
                        // field would show 600 instead.
                        BigDecimal bd = new BigDecimal(currentAmount).subtract(new BigDecimal(countMinusStep(currentAmount)));
                        BigDecimal minvalueBd = new BigDecimal(minvalue);
                        if (bd.compareTo(minvalueBd) < 0) {
                            edit_apply_amount.setText(minvalueBd.toString() + "");
                        } else {
                            edit_apply_amount.setText(bd.toString() + "");
                        }
                    }

                    break;
                case PLUS:
                    if (plusEnable) {
                        String currentAmount = getCurAmount();
                        // Adds the step and clamps to the rounded-down quota, not the raw one:
                        // with usableQuota 10350 and usableQuotaInt 10300, 9500 + 1000 = 10500
                        // exceeds the quota, so the field shows 10300.
                        BigDecimal bd = new BigDecimal(currentAmount).add(new BigDecimal(countPlusStep(currentAmount)));
                        if (bd.compareTo(usableQuota) > 0) {
                            edit_apply_amount.setText(String.valueOf(usableQuotaInt));
                        } else {
                            edit_apply_amount.setText(bd.toString() + "");
                        }
                    }
                    break;
            }
            // Recomputing the flags after each step is what halts a held button at a bound: once
            // the amount reaches minvalue, miusEnable turns false and further MINUS messages
            // change nothing.
            setBtnEnable();
        }
    };

    /**
     * Set only by setBtnEnable; minus is allowed while the amount is strictly above minvalue, plus
     * while it is strictly below usableQuota.
     */
    private boolean miusEnable;
    private boolean plusEnable;

    /**
     * Posts PLUS every 200 ms while isOnLongClick is true, so the first step lands about 200 ms
     * after the press; the flag is read at the top of each pass, so the loop ends on the pass
     * after onTouchChange clears it.
     */
    class PlusThread extends Thread {
        @Override
        public void run() {
            while (isOnLongClick) {
                try {
                    Thread.sleep(200);// 点击间隔
                    myHandler.sendEmptyMessage(PLUS); // 发送消息
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                super.run();
            }
        }
    }

    /**
     * Same loop as PlusThread but posting MINUS; both threads read the single isOnLongClick flag.
     */
    class MiusThread extends Thread {
        @Override
        public void run() {
            while (isOnLongClick) {
                try {
                    Thread.sleep(200);// 点击间隔
                    myHandler.sendEmptyMessage(MINUS); // 发送消息
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                super.run();
            }
        }
    }

    /**
     * 不处理触屏事件
     *
     * @param view
     * @param motionEvent
     * @return false
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }

    @Override
    protected int getChildLayoutId() {
        return R.layout.activity_apply_withdrawal;
    }

    @Override
    protected void initChild(View childView) {
        // The four request helpers are created before any view work because getData, called at the
        // end of this method, uses them straight away.
        tv_title.setText("申请提现");

        bankCardRequestImp = new BankCardRequestImp(this, this);
        userRequestImp = new UserRequestImp(this, this);
        loanRequestImp = new LoanRequestImp(this, this);
        commRequestImp = new CommRequestImp(this, this);

        //下一步
        final Button btn_next = (Button) childView.findViewById(R.id.btn_next);
        btn_next.setOnClickListener(this);

        //减少金额
        ImageButton ibtn_minus = (ImageButton) childView.findViewById(R.id.ibtn_minus);
        // A touch listener rather than a click listener, so that press-and-hold can start a repeat
        // thread; each button gets its own CompentOnTouch, but both share isOnLongClick.
        ibtn_minus.setOnTouchListener(new CompentOnTouch());


        //增加金额
        ImageButton ibtn_plus = (ImageButton) childView.findViewById(R.id.ibtn_plus);
        ibtn_plus.setOnTouchListener(new CompentOnTouch());

        //选择借款期限
        LinearLayout lly_periodValue = (LinearLayout) childView.findViewById(R.id.lly_periodValue);
        lly_periodValue.setOnClickListener(this);
        tv_periodValue = (TextView) childView.findViewById(R.id.tv_periodValue);

        //选择借款用途
        LinearLayout lly_loan_use = (LinearLayout) childView.findViewById(R.id.lly_loan_use);
        lly_loan_use.setOnClickListener(this);
        tv_loan_use = (TextView) childView.findViewById(R.id.tv_loan_use);

        //添加保险
        CheckBox cb_add_insurance = (CheckBox) childView.findViewById(R.id.cb_add_insurance);
        // Keeps curAddInsurance in step with the box as "1" or "0"; that string is sent with both
        // the trial repayment plan and the loan apply requests.
        cb_add_insurance.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                                        @Override
                                                        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                                            curAddInsurance = b ? "1" : "0";
                                                        }
                                                    }
        );
        ImageView iv_insurance_qa = (ImageView) childView.findViewById(R.id.iv_insurance_qa);
        iv_insurance_qa.setOnClickListener(this);

        //查看还款详情
        LinearLayout lly_repay_details = (LinearLayout) childView.findViewById(R.id.lly_repay_details);
        lly_repay_details.setOnClickListener(this);

        //选择放款银行卡
        LinearLayout lly_select_bankcard = (LinearLayout) childView.findViewById(R.id.lly_select_bankcard);
        lly_select_bankcard.setOnClickListener(this);
        tv_select_bankcard = (TextView) childView.findViewById(R.id.tv_select_bankcard);
        iv_select_bankcard = (ImageView) childView.findViewById(R.id.iv_select_bankcard);

        tv_notice = (TextView) childView.findViewById(R.id.tv_notice);

        //全部借出
        TextView tv_apply_all = (TextView) childView.findViewById(R.id.tv_apply_all);
        tv_apply_all.setOnClickListener(this);

        //借款金额
        edit_apply_amount = (AutoFitEditText) childView.findViewById(R.id.edit_apply_amount);

        tv_text2 = (TextView) childView.findViewById(R.id.tv_text2);

        //客服电话
        TextView tv_text3 = (TextView) childView.findViewById(R.id.tv_text3);
        // LinkMovementMethod is what lets the ClickableSpan below receive taps; without it the
        // text would only be drawn as a link.
        tv_text3.setMovementMethod(LinkMovementMethod.getInstance());
        final String servicePhoneNo = getString(R.string.service_phone);
        String servicePhoneText = "*如有疑问，请联系客服" + servicePhoneNo;
        SpannableString servicePhoneSpan = new SpannableString(servicePhoneText);
        // The span runs from the first occurrence of the phone number to the end of the text, so
        // only the number is clickable; dialing strips spaces from it first.
        servicePhoneSpan.setSpan(new ClickableSpan() {

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(true);
                ds.setColor(ContextCompat.getColor(ApplyWithdrawalActivity.this, R.color.color_text_main));
            }

            @Override
            public void onClick(View view) {
                CommUtils.dialCall(ApplyWithdrawalActivity.this, servicePhoneNo.replace(" ", ""));
            }

        }, servicePhoneText.indexOf(servicePhoneNo), servicePhoneText.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        tv_text3.setText(servicePhoneSpan);

        cb_agree = (CheckBox) childView.findViewById(R.id.cb_agree);
        // Next is enabled only while the agreement box is checked; its state before the first
        // toggle comes from the layout.
        cb_agree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                btn_next.setEnabled(b);
            }
        });

        TextView tv_contract = (TextView) childView.findViewById(R.id.tv_contract);
        tv_contract.setOnClickListener(this);


        // Four independent requests go out together and their replies can arrive in any order,
        // each handled by its own case in onSuccess.
        getData();
    }

    /**
     * Also called on pull-to-refresh, so a refresh resets period, purpose and card to the defaults
     * from the replies and resets the amount to the rounded quota, dropping the user's choices.
     */
    private void getData() {
        loanRequestImp.requestProductInfos();
        commRequestImp.requestParameters("EASY_LOAN_PURPOSE");
        bankCardRequestImp.requestAccountList();
        loanRequestImp.requestControl();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        super.onPullDownToRefresh(refreshView);
        getData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void restoreData() {
        // Pushes the process model and apply number, captured from CommInfo when this activity was
        // constructed or replaced by a Control reply, back into the CommInfo singleton; an empty
        // applyNo is not written.
        if (processModel != null) {
            CommInfo.getInstance().setProcessModel(processModel);
            System.out.println("restoreData======" + JsonUtil.toJson(processModel));
        }
        if (!TextUtils.isEmpty(applyNo)) {
            CommInfo.getInstance().setApplyNo(applyNo);
        }
    }

    @Override
    public void onNoDoubleClick(View v) {
        super.onNoDoubleClick(v);
        switch (v.getId()) {
            case R.id.tv_apply_all:
                // Uses the rounded-down quota so the result is already a multiple of stepValue;
                // until a Control reply arrives usableQuotaInt is 0 and the field shows "0".
                edit_apply_amount.setText(String.valueOf(usableQuotaInt));
                break;
            case R.id.lly_periodValue:  //选择借款期限
                // Before the ProductInfos reply, or when it lists no products, the list is empty
                // and the tap does nothing.
                if (periodList.size() == 0) {
                    return;
                }
                SelectPeriodDialog.Builder builder1 = new SelectPeriodDialog.Builder(this, periodList, "选择借款期限");
                builder1.setOnDialogCancel(new SelectPeriodDialog.OnDialogPeriodCancel() {
                    @Override
                    public void onCancel(ProductInfo info) {
                        curPeriodType = info.getPeriodType();
                        curPeriodValue = info.getPeriodValue();
                        // Only period types "D" and "M" get a label here; any other type updates
                        // the fields but leaves the shown text unchanged.
                        if (TextUtils.equals(curPeriodType, "D")) {
                            tv_periodValue.setText(curPeriodValue + "天");
                        } else if (TextUtils.equals(curPeriodType, "M")) {
                            tv_periodValue.setText(curPeriodValue + "个月");
                        }
                    }
                });
                builder1.build();
                break;
            case R.id.lly_loan_use: //选择借款用途
                if (useList.size() == 0) {
                    return;
                }
                SelectUseDialog.Builder builder2 = new SelectUseDialog.Builder(this, useList, "选择借款用途");
                builder2.setOnDialogCancel(new SelectUseDialog.OnDialogtUseCancel() {
                    @Override
                    public void onCancel(ParamsInfo info) {
                        // The code is kept for submission while the human-readable value is shown.
                        curLoanUseCode = info.getCode();
                        tv_loan_use.setText(info.getValue());
                    }
                });
                builder2.build();
                break;
            case R.id.iv_insurance_qa:
                List<OkHttpClientManager.Param> p_insurance = new ArrayList<>();
                p_insurance.add(new OkHttpClientManager.Param("from", "app"));
                Bundle b_insurance = new Bundle();
                // The ArrayList is stored as Serializable; WebActivity receives the "param" list
                // together with the "url" string.
                b_insurance.putSerializable("param", (Serializable) p_insurance);
                b_insurance.putString("url", HttpUrl.getInstance().INSURANCE);
                ActivityJumpManager.gotoActivity(ApplyWithdrawalActivity.this, WebActivity.class, false, b_insurance);
                break;
            case R.id.lly_repay_details: // 查看还款详情
                String currentAmount = getCurAmount();
                // The plan is requested only after a period is known; the amount goes out as
                // shown, with empty text sent as "0", and the reply is shown by the
                // TrialRepaymentPlan case.
                if (!TextUtils.isEmpty(curPeriodValue)) {
                    loanRequestImp.requestTrialRepaymentPlan(curPeriodType, curPeriodValue, currentAmount, curAddInsurance);
                }
                break;
            case R.id.lly_select_bankcard: // 选择放款银行卡
                // The dialog is given the current card so it can mark the selection; choosing a
                // card updates the label and logo, and adding a new one starts the bind screen
                // under request code 206.
                SelectBankCardDialog.Builder builder3 = new SelectBankCardDialog.Builder(this, bankCardList, curBankCardInfo);
                builder3.setOnDialogCancel(new SelectBankCardDialog.OnBankcardDialogCancel() {
                    @Override
                    public void onSelected(BankCardInfo info) {
                        curBankCardInfo = info;
                        tv_select_bankcard.setText(curBankCardInfo.getBankName() + "(" + FormatUtil.formatAccountNoLastFour(curBankCardInfo.getAccountNo()) + ")");
                        String imageUrl = UIApplication.IMAGE_SERVER + curBankCardInfo.getBankSmallLogo();
                        Glide.with(ApplyWithdrawalActivity.this).load(imageUrl).into(iv_select_bankcard);
                    }

                    @Override
                    public void onAddNew() {
                        ActivityJumpManager.gotoActivityForResult(ApplyWithdrawalActivity.this, BoundBankCardActivity.class, false, 206);
                    }
                });
                builder3.build();
                break;
            case R.id.btn_next: // 下一步
                // Start of the submission chain; a card must be chosen because later steps read
                // its account number and mobile.
                if (curBankCardInfo == null) {
                    ToastManager.showNDebug("请选择放款银行卡");
                    return;
                }
                String applyAmount = getCurAmount();
                // On failure matchAmountRules has already corrected the field and shown a toast,
                // so the user must press Next again to go on.
                boolean flag = matchAmountRules(new BigDecimal(applyAmount));

                if (flag) {
                    AnalyticsUtils.event(this, 13);
                    // The chain continues only when the CheckCardUsable reply reaches onSuccess.
                    bankCardRequestImp.requestCheckCardUsable(curBankCardInfo.getAccountNo());
                }
                break;
            case R.id.tv_contract: //签署合同
                List<OkHttpClientManager.Param> params = new ArrayList<>();
                // applyNo is whatever CommInfo held when this activity was constructed; the
                // "source" and "signScene" values are fixed.
                params.add(new OkHttpClientManager.Param("applyNo", applyNo));
                params.add(new OkHttpClientManager.Param("source", "app"));
                params.add(new OkHttpClientManager.Param("signScene", "02"));

                Bundle b_contract = new Bundle();
                b_contract.putString("url", HttpUrl.getInstance().LoanContractUrl);
                b_contract.putSerializable("param", (Serializable) params);
                ActivityJumpManager.gotoActivity(ApplyWithdrawalActivity.this, WebActivity.class, false, b_contract);
                break;
        }
    }

    /**
     * Within this class, openAccount is reached only from replies that follow the Next button's
     * card check, so curBankCardInfo is set here; the last argument is "A1" when isFirstLoan is
     * true and "02" otherwise.
     */
    private void requestAddLoanApply(String currentAmount) {
        loanRequestImp.requestAddLoanApply(curPeriodValue, curPeriodType, curLoanUseCode, currentAmount, curBankCardInfo.getAccountNo(), curAddInsurance, isFirstLoan ? "A1" : "02");
    }

    /**
     * Open-account variant: it also sends applyNo and the card's mobile number, with the same
     * "A1"/"02" rule.
     */
    private void requestAddLoanApplyOpenAccount(String currentAmount) {
        loanRequestImp.requestAddLoanApplyOpenAccount(applyNo, curPeriodValue, curPeriodType, curLoanUseCode, currentAmount, curBankCardInfo.getAccountNo(), curBankCardInfo.getMobile(), curAddInsurance, isFirstLoan ? "A1" : "02");
    }

    private void showMsgCode(final String mobile) {
        // Verification dialog for the plain SMS path; its builder is kept in builder4 so that the
        // CheckSMSBussinessPwd reply can close it.
        View v = getLayoutInflater().inflate(R.layout.dialog_messages_code, null);
        builder4 = new CommAlertDialog.Builder(this, v);
        builder4.build();

        TextView tv_mobile = (TextView) v.findViewById(R.id.tv_mobile);
        tv_mobile.setText("验证码接收手机号" + StringTool.coverPhoneNumber(mobile));

        final GetCodeButton btn_get_msg_code = (GetCodeButton) v.findViewById(R.id.btn_get_msg_code);
        btn_get_msg_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userRequestImp.requestSMSBussinessPassword(mobile);
                btn_get_msg_code.startCountDown();
            }
        });
        //获取验证码
        btn_get_msg_code.performClick();

        // The performClick above sends the first SMS request and starts the countdown as soon as
        // the dialog opens.
        final EditTextWithDel et_msg_code = (EditTextWithDel) v.findViewById(R.id.et_msg_code);
        final Button btn_submit_msg_code = (Button) v.findViewById(R.id.btn_submit_msg_code);
        btn_submit_msg_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String messageCode = et_msg_code.getText().toString();
                if (!TextUtils.isEmpty(messageCode)) {
                    userRequestImp.requestCheckSMSBussinessPwd(messageCode);
                } else {
                    ToastManager.showNDebug("请输入短信验证码");
                }
            }
        });

        et_msg_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Submit becomes active at six or more characters; beforeTextChanged sees the text
                // before the edit, while onTextChanged sees it after, and that is the value that
                // ends up deciding the state.
                btn_submit_msg_code.setEnabled(s.toString().length() > 5);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                btn_submit_msg_code.setEnabled(s.toString().length() > 5);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }


    /**
     * Dialog for the rebind path, reached when the card is reported unusable; its builder is kept
     * in builder5 so the Bind reply can close it.
     */
    private void showMsgCodeKuaijie(final String mobile) {
        View v = getLayoutInflater().inflate(R.layout.dialog_messages_code, null);
        builder5 = new CommAlertDialog.Builder(this, v);
        builder5.build();

        TextView tv_mobile = (TextView) v.findViewById(R.id.tv_mobile);
        tv_mobile.setText("验证码接收手机号" + StringTool.coverPhoneNumber(mobile));

        final GetCodeButton btn_get_msg_code = (GetCodeButton) v.findViewById(R.id.btn_get_msg_code);
        // Unlike showMsgCode, opening this dialog only starts the countdown and sends no request;
        // a code is requested again only when the button is pressed.
        btn_get_msg_code.startCountDown();
        btn_get_msg_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resending goes through the rebind code request, and submitting goes through
                // requestBind rather than the SMS check.
                bankCardRequestImp.requestMobileCodeForBindAgain();
                btn_get_msg_code.startCountDown();
            }
        });

        final EditTextWithDel et_msg_code = (EditTextWithDel) v.findViewById(R.id.et_msg_code);
        final Button btn_submit_msg_code = (Button) v.findViewById(R.id.btn_submit_msg_code);
        btn_submit_msg_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String messageCode = et_msg_code.getText().toString();
                if (!TextUtils.isEmpty(messageCode)) {
                    bankCardRequestImp.requestBind(messageCode);
                } else {
                    ToastManager.showNDebug("请输入短信验证码");
                }
            }
        });

        et_msg_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                btn_submit_msg_code.setEnabled(s.toString().length() > 5);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                btn_submit_msg_code.setEnabled(s.toString().length() > 5);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    @Override
    public void onSuccess(int reqCode, String json) {
        // Every reply ends the pull-to-refresh spinner, whichever request it answers.
        getRefreshView().onRefreshComplete();
        switch (reqCode) {
            case RequestCode.Control: // 一般流程控制
                ControlResp controlResp = JsonUtil.fromJson(json, ControlResp.class);
                // The model is written to CommInfo even when null; the fields below are updated
                // only when it is present.
                processModel = controlResp.getProcessModel();
                CommInfo.getInstance().setProcessModel(processModel);
                if (processModel != null) {
                    System.out.println("onCreate======" + JsonUtil.toJson(processModel));
                    isFirstLoan = processModel.isFirstLoan();
                    isNeedOpenAccount = processModel.isNeedOpenAccount();

                    LoanCreditInfo loanCreditInfo = processModel.getLoanCredit();
                    if (loanCreditInfo != null) {
                        String usableQuotaStr = loanCreditInfo.getUsableQuota();
                        if (!TextUtils.isEmpty(usableQuotaStr)) {
                            usableQuota = new BigDecimal(usableQuotaStr);
                            // Rounds the quota down to a multiple of stepValue: "23456.78" gives
                            // 23456.78 / 100 = 234.57, cast to 234, times 100 = 23400, which fills
                            // both the notice and the amount field.
                            usableQuotaInt = ((int) (usableQuota.floatValue() / stepValue)) * stepValue;
                            tv_notice.setText("请输入" + stepValue + "的整数倍，最高可借" + usableQuotaInt);
                            edit_apply_amount.setText(String.valueOf(usableQuotaInt));
                            setBtnEnable();
                        }
                    }

                    AnnualFeeInfo annualFeeInfo = processModel.getAnnualFee();
                    if (annualFeeInfo != null) {
                        String status = annualFeeInfo.getStatus();
                        // The annual fee notice is shown only for status "0"; with no fee info in
                        // the model, the view's visibility is left as it was.
                        if (TextUtils.equals(status, "0")) {
                            String date = annualFeeInfo.getStartDate() + "-" + annualFeeInfo.getEndDate();
                            String fee = annualFeeInfo.getFee();
                            String annualFeeText = "*您本年度" + date + "的年费，将在首个还款日一次性扣收，共计" + fee + "元，请确保还款借记卡余额充足。";
                            SpannableString annualFeeSpan = new SpannableString(annualFeeText);
                            // Highlights the first occurrence of the date range and of the fee in
                            // the text; indexOf finds the earliest match, so if the fee string
                            // also appears earlier, that earlier match is coloured.
                            annualFeeSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_text_main)), annualFeeText.indexOf(date), annualFeeText.indexOf(date) + date.length(),
                                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            annualFeeSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_text_main)), annualFeeText.indexOf(fee), annualFeeText.indexOf(fee) + fee.length(),
                                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            tv_text2.setText(annualFeeSpan);
                            tv_text2.setVisibility(View.VISIBLE);
                        } else {
                            tv_text2.setVisibility(View.GONE);
                        }
                    }
                } else {
                    System.out.println("onCreate======null");
                }
                break;
            case RequestCode.Parameters:
                useList = JsonUtil.fromJson(json, ParameterResp.class).getEASY_LOAN_PURPOSE();
                // The first purpose is preselected so a submission always carries a code once this
                // reply has arrived.
                if (useList.size() > 0) {
                    curLoanUseCode = useList.get(0).getCode();
                    String loanUseValueText = useList.get(0).getValue();
                    tv_loan_use.setText(loanUseValueText);
                }
                break;
            case RequestCode.AccountList: // 获取银行卡列表
                BankCardResp bankCardResp = JsonUtil.fromJson(json, BankCardResp.class);
                bankCardList = bankCardResp.getAccountList();
                // The first card is preselected; an empty list leaves curBankCardInfo as it was,
                // which is null on first load and makes Next stop with a toast.
                if (bankCardList.size() > 0) {
                    curBankCardInfo = bankCardList.get(0);
                    String bankCardInfoText = curBankCardInfo.getBankName() + "(" + FormatUtil.formatAccountNoLastFour(curBankCardInfo.getAccountNo()) + ")";
                    tv_select_bankcard.setText(bankCardInfoText);
                    String bankSmallLogoUrl = UIApplication.IMAGE_SERVER + curBankCardInfo.getBankSmallLogo();
                    Glide.with(this).load(bankSmallLogoUrl).into(iv_select_bankcard);
                }
                break;
            case RequestCode.ProductInfos:
                String periodValueText = "";
                ProductInfosResp productInfosResp = JsonUtil.fromJson(json, ProductInfosResp.class);
                periodList = productInfosResp.getProductList();
                // The first product is the default, and a PERIOD_DEFAULT parameter below can
                // override it; if there are no products the label ends up as an empty string.
                if (periodList.size() > 0) {
                    curPeriodType = periodList.get(0).getPeriodType();
                    curPeriodValue = periodList.get(0).getPeriodValue();
                    if (TextUtils.equals(curPeriodType, "D")) {
                        periodValueText = curPeriodValue + "天";
                    } else if (TextUtils.equals(curPeriodType, "M")) {
                        periodValueText = curPeriodValue + "个月";
                    }
                }
                // For each PERIOD_DEFAULT entry, the first product whose periodValue matches is
                // chosen, comparing the value only and not the type: with products 7 D and 3 M and
                // a default of "3", the choice is 3 M, shown as "3个月".
                List<ParamsInfo> paramsInfos = productInfosResp.getParameterList();
                for (ParamsInfo paramsInfo : paramsInfos) {
                    String code = paramsInfo.getCode();
                    if (TextUtils.equals(code, "PERIOD_DEFAULT")) {
                        String value = paramsInfo.getValue();
                        for (ProductInfo productInfo : periodList) {
                            String periodType = productInfo.getPeriodType();
                            String periodValue = productInfo.getPeriodValue();
                            // In this branch any type other than "D" is labelled in months, unlike
                            // the first-product branch above, which labels only "D" and "M".
                            if (TextUtils.equals(periodValue, value)) {
                                curPeriodType = periodType;
                                curPeriodValue = periodValue;
                                periodValueText = curPeriodValue + (TextUtils.equals(periodType, "D") ? "天" : "个月");
                                break;
                            }
                        }
                    }
                }
                tv_periodValue.setText(periodValueText);
                break;
            case RequestCode.TrialRepaymentPlan:
                TrialRepaymentPlanResp trialRepaymentPlanResp = JsonUtil.fromJson(json, TrialRepaymentPlanResp.class);
                // The returned plan list goes straight to a dialog; nothing from it is stored.
                List<TrialRepaymentPlanDetailsInfo> trialRepaymentPlanList = trialRepaymentPlanResp.getTrialRepaymentPlan().getTrialRepaymentPlanList();
                DialogUtil.showTrialRepaymentPlan(this, trialRepaymentPlanList);
                break;
            case RequestCode.Bind: // 快捷绑卡
                // After a successful rebind, later presses of Next in this screen skip the SMS
                // dialog; the dialog is closed before the loan request is sent.
                needMsgCode = false;
                builder5.cancel();
                openAccount(isNeedOpenAccount);
                break;
            case RequestCode.CheckSMSBussinessPwd: // 短信验证码校验通过
                // Same continuation as a successful rebind, but closing the SMS dialog held in
                // builder4.
                needMsgCode = false;
                builder4.cancel();
                openAccount(isNeedOpenAccount);
                break;
            case RequestCode.CheckCardUsable: // 校验卡是否可用
                CheckCardUsableResp resp = JsonUtil.fromJson(json, CheckCardUsableResp.class);
                String usable = resp.getUsable();
                // Usable "1" continues on the current card; any other value, including a missing
                // one, opens the rebind dialog.
                if (TextUtils.equals(usable, "1")) {
                    // The SMS dialog appears only when a code is still needed and no account is to
                    // be opened: needMsgCode true with isNeedOpenAccount false shows it, while
                    // isNeedOpenAccount true goes straight to the open-account request.
                    if (needMsgCode && !isNeedOpenAccount) {
                        showMsgCode(curBankCardInfo.getMobile());
                    } else {
                        openAccount(isNeedOpenAccount);
                    }
                } else {
                    showMsgCodeKuaijie(curBankCardInfo.getMobile());
                }
                break;
            case RequestCode.OpenAccount: // 开通账户
                // The reply carries a gateway URL and signed fields, which are passed on unchanged
                // except for reqData.
                OpenAccountResp openAccountResp = JsonUtil.fromJson(json, OpenAccountResp.class);
                OpenAccountInfo openAccountInfo = openAccountResp.getOpenAccount();
                String serviceName = openAccountInfo.getServiceName();
                String partnerId = openAccountInfo.getPartnerId();
                String reqData = openAccountInfo.getReqData();
                String ts = openAccountInfo.getTs();
                String signature = openAccountInfo.getSignature();
                String gatewayURL = openAccountInfo.getGatewayURL();

                try {
                    List<OkHttpClientManager.Param> p_openAccount = new ArrayList<>();
                    p_openAccount.add(new OkHttpClientManager.Param("serviceName", serviceName));
                    p_openAccount.add(new OkHttpClientManager.Param("partnerId", partnerId));
                    // Only reqData is URL-encoded; UTF-8 is a charset every Java platform must
                    // support, so the catch below is not expected to run.
                    p_openAccount.add(new OkHttpClientManager.Param("reqData", URLEncoder.encode(reqData, "UTF-8")));
                    p_openAccount.add(new OkHttpClientManager.Param("ts", ts));
                    p_openAccount.add(new OkHttpClientManager.Param("signature", signature));

                    Bundle b_openAccount = new Bundle();
                    b_openAccount.putSerializable("param", (Serializable) p_openAccount);
                    b_openAccount.putString("url", gatewayURL);
                    // Opened for a result under request code 616; onActivityResult finishes this
                    // screen on return whatever the result code.
                    ActivityJumpManager.gotoActivityForResult(ApplyWithdrawalActivity.this, WebActivity.class, false, b_openAccount, 616);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
            case RequestCode.AddLoanApply: // 跳转到申请成功页面
                // Reached only after the plain loan request succeeds.
                ActivityJumpManager.gotoActivity(this, ApplyWithdrawalSuccessActivity.class, true);
                break;
        }


    }

    @Override
    public void onLogout(String code, String msg) {
        // A logout reply ends the spinner, shows the server message and hands over to reLogin.
        getRefreshView().onRefreshComplete();
        ToastManager.showNDebug(msg);
        reLogin();
    }

    @Override
    public void onFail(int reqCode, String code, String msg) {
        // A failure only ends the spinner and shows the message; any open SMS dialog stays open so
        // the user can retry.
        getRefreshView().onRefreshComplete();
        ToastManager.showNDebug(msg);
    }

    /**
     * <返回申请金额减量步伐>
     *
     * @param applyAmount 申请金额
     * @return 步伐值
     */
    private int countMinusStep(String applyAmount) {
        // Lower bounds are inclusive for minus: 1000 gives step 100 and 10000 gives step 1000, the
        // opposite of countPlusStep, so a minus undoes a plus: 1000 + 1000 = 2000, then 2000 -
        // 1000 = 1000.
        float amount = new BigDecimal(applyAmount).floatValue();
        int step = 1;
        // The three ranges cover every finite float value, so the initial step of 1 is always
        // replaced.
        if (amount <= 1000) {
            step = 100;
        } else if (amount > 1000 && amount <= 10000) {
            step = 1000;
        } else if (amount > 10000) {
            step = 5000;
        }
        return step;
    }

    /**
     * <返回申请金额加量步伐>
     *
     * @param applyAmount 申请金额
     * @return 步伐值
     */
    private int countPlusStep(String applyAmount) {
        // Lower bounds are inclusive for plus: 1000 gives step 1000 and 10000 gives step 5000, so
        // 10000 + 5000 = 15000, and minus from 15000 uses 5000 to return to 10000.
        float amount = new BigDecimal(applyAmount).floatValue();
        int step = 1;
        if (amount < 1000) {
            step = 100;
        } else if (amount >= 1000 && amount < 10000) {
            step = 1000;
        } else if (amount >= 10000) {
            step = 5000;
        }
        return step;
    }


    /**
     * isOpen is always isNeedOpenAccount from the latest Control reply; both branches read the
     * amount again at send time.
     */
    private void openAccount(boolean isOpen) {
        if (isOpen) {  //开启第三方托管账户
            requestAddLoanApplyOpenAccount(getCurAmount());
        } else {     //不开启第三方托管账户
            requestAddLoanApply(getCurAmount());
        }
    }

    /**
     * 申请金额需不低于 {@link #minvalue}，不高于可用额度，且为 {@link #stepValue} 的整数倍；
     * 不符合时修正输入框金额并提示
     *
     * @param applyAmount 申请金额
     * @return true - 符合规则
     */
    private boolean matchAmountRules(BigDecimal applyAmount) {
        // Checks run in order, and only the first broken rule fixes the field, so a value that is
        // both too high and off-step is set to usableQuotaInt, which is already a multiple of
        // stepValue.
        boolean res = false;
        // Below the minimum, the field is reset to minvalue itself.
        if (applyAmount.compareTo(new BigDecimal(minvalue)) < 0) {
            edit_apply_amount.setText(String.valueOf(minvalue));
            ToastManager.showNDebug("借款金额需在额度范围内，最少借款" + minvalue + "元，金额需为" + stepValue + "的整数倍");
        } else if (applyAmount.compareTo(usableQuota) > 0) {
            edit_apply_amount.setText(String.valueOf(usableQuotaInt));
            ToastManager.showNDebug("借款金额需在额度范围内，最少借款" + minvalue + "元，金额需为" + stepValue + "的整数倍");
        } else if (applyAmount.floatValue() % stepValue != 0) {
            edit_apply_amount.setText(String.valueOf(((int) (applyAmount.floatValue() / stepValue)) * stepValue));
            ToastManager.showNDebug("借款金额需在额度范围内，最少借款" + minvalue + "元，金额需为" + stepValue + "的整数倍");
        } else {
            res = true;
        }
        return res;
    }

    /**
     * Each touch event on a button, whether down, move or up, first validates the typed amount; an
     * invalid amount is corrected with a toast and that event starts or stops no repeat.
     */
    class CompentOnTouch implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // The button works on whatever the user typed, so a typed value is validated before
            // any step is added to it.
            String currentAmount = getCurAmount();
            BigDecimal applyAmount = new BigDecimal(currentAmount);

            boolean flag = matchAmountRules(applyAmount);

            if (flag) {
                switch (view.getId()) {
                    case R.id.ibtn_minus:
                        onTouchChange("mius", motionEvent.getAction());
                        break;
                    case R.id.ibtn_plus:
                        onTouchChange("plus", motionEvent.getAction());
                        break;
                }
            }
            // Consuming every event means the system click handling of these buttons never runs;
            // all stepping comes from the repeat threads.
            return true;
        }
    }

    /**
     * The thread references are used only as "has a repeat ever started" checks; the single
     * isOnLongClick flag controls whichever thread is running.
     */
    private PlusThread plusThread;
    private MiusThread miusThread;
    private boolean isOnLongClick; // 是否长按操作

    /**
     * On ACTION_DOWN a new thread starts, and on ACTION_UP or ACTION_CANCEL (a parent took the
     * gesture) the flag is cleared, which lets the thread leave its loop. ACTION_MOVE sets the
     * flag again, so dragging keeps the repeat going.
     */
    private void onTouchChange(String methodName, int eventAction) {
        // CompentOnTouch passes only "mius" or "plus"; any other name does nothing.
        if ("mius".equals(methodName)) {
            if (eventAction == MotionEvent.ACTION_DOWN) {// 按下开始自动减少
                miusThread = new MiusThread();
                isOnLongClick = true;
                miusThread.start();
            } else if (eventAction == MotionEvent.ACTION_UP || eventAction == MotionEvent.ACTION_CANCEL) {// 只要手抬起，就停止了自动减少
                if (null != miusThread) {
                    isOnLongClick = false;
                }
            } else if (eventAction == MotionEvent.ACTION_MOVE) {// 计算滑动过程中
                if (null != miusThread) {
                    isOnLongClick = true;
                }
            }
        } else if ("plus".equals(methodName)) {
            if (eventAction == MotionEvent.ACTION_DOWN) {// 按下开始自增长
                plusThread = new PlusThread();
                isOnLongClick = true;
                plusThread.start();
            } else if (eventAction == MotionEvent.ACTION_UP || eventAction == MotionEvent.ACTION_CANCEL) {// 只要手抬起，就停止了自增长
                if (null != plusThread) {
                    isOnLongClick = false;
                }
            } else if (eventAction == MotionEvent.ACTION_MOVE) {// 计算滑动过程中
                if (null != plusThread) {
                    isOnLongClick = true;
                }
            }
        }
    }

    /**
     * Called after every step and after the Control reply, so the flags match the current field
     * value before the next MINUS or PLUS message.
     */
    private void setBtnEnable() {
        String currentAmount = getCurAmount();
        // Strict comparison: at exactly minvalue, minus is disabled.
        if (new BigDecimal(currentAmount).compareTo(new BigDecimal(minvalue)) > 0) {
            miusEnable = true;
        } else {
            miusEnable = false;
        }
        // Compared with the raw quota, not the rounded one: at 23400 with a quota of 23456.78,
        // plus stays enabled, and a press gives 28400, which the handler clamps back to 23400.
        if (new BigDecimal(currentAmount).compareTo(usableQuota) < 0) {
            plusEnable = true;
        } else {
            plusEnable = false;
        }
    }

    /**
     * Copied from the Control reply; it selects "A1" or "02" in both loan requests.
     */
    private boolean isFirstLoan;

    /**
     * 是否需要开通第三方托管账户
     * true - 以开户方式提交借款申请
     */
    private boolean isNeedOpenAccount;

    /**
     * Period and purpose labels, rewritten by the reply handlers and by the selection dialogs.
     */
    private TextView tv_periodValue; // 借款期限
    private TextView tv_loan_use; // 借款用途

    private CheckBox cb_agree;  // 用户协议

    /**
     * Request helpers created in initChild; their replies come back through onSuccess, onFail or
     * onLogout.
     */
    private BankCardRequestImp bankCardRequestImp;
    private UserRequestImp userRequestImp;
    private LoanRequestImp loanRequestImp;
    private CommRequestImp commRequestImp;


    /**
     * Current selections, filled from the first item of each reply or PERIOD_DEFAULT and changed
     * by the dialogs; they are read when requests are sent.
     */
    String curPeriodType;
    String curPeriodValue;
    String curLoanUseCode;
    BankCardInfo curBankCardInfo;

    /**
     * Held so that the Bind and CheckSMSBussinessPwd replies can close the dialog that led to
     * them.
     */
    private CommAlertDialog.Builder builder4;
    private CommAlertDialog.Builder builder5;


    /**
     * Placeholder limit of 20000 used by the bound checks until a Control reply supplies the real
     * quota.
     */
    BigDecimal usableQuota = new BigDecimal(20000);
    /**
     * Quota rounded down to a multiple of stepValue; it stays 0 until a Control reply sets it.
     */
    private int usableQuotaInt;

    /**
     * Both values are read from CommInfo once, when the activity is constructed; a Control reply
     * replaces processModel, and restoreData writes both back.
     */
    ProcessModelInfo processModel = CommInfo.getInstance().getProcessModel();
    String applyNo = CommInfo.getInstance().getApplyNo();

    /**
     * True until an SMS check or rebind succeeds, or a new card is bound through request 206;
     * afterwards Next goes straight to openAccount.
     */
    boolean needMsgCode = true;

    /**
     * Empty until their replies arrive; the period and purpose dialogs refuse to open while their
     * list is empty.
     */
    ArrayList<ParamsInfo> useList = new ArrayList<>();
    ArrayList<ProductInfo> periodList = new ArrayList<>();

    private TextView tv_select_bankcard;
    private ImageView iv_select_bankcard;
    ArrayList<BankCardInfo> bankCardList = new ArrayList<>();

    /**
     * Minimum amount, read from CommInfo once at construction; used as the lower clamp and in
     * every rule message.
     */
    int minvalue = CommInfo.getInstance().getApplyMinAmount();
    private TextView tv_text2;
    private TextView tv_notice;

    /**
     * Starts as "1" and follows the insurance checkbox once it is toggled.
     */
    String curAddInsurance = "1";

    /**
     * Callers parse the result with new BigDecimal, so the field's text has to be numeric; empty
     * text is mapped to "0" so that an empty field parses.
     */
    private String getCurAmount() {
        String currentAmount = edit_apply_amount.getText().toString();
        if (TextUtils.isEmpty(currentAmount)) {
            currentAmount = "0";
        }
        return currentAmount;
    }

    /**
     * Request 206 comes from the bind-new-card screen and 616 from the open-account web gateway.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 206:
                if (data != null) {
                    // A missing "success" extra counts as success, but a null Intent skips the
                    // whole branch.
                    boolean success = data.getBooleanExtra("success", true);
                    if (success) {
                        // Reloading the cards makes the AccountList reply preselect the first card
                        // again, replacing the current choice.
                        bankCardRequestImp.requestAccountList();
                        needMsgCode = false;
                    }
                }
                break;
            case 616:
                // Returning from the gateway always closes this screen, whatever resultCode the
                // web page set.
                ActivityJumpManager.finish(this);
                break;
        }
    }
}
