/*
 * Collects a Chinese name and an ID-card number, checks their format locally, and submits them for
 * real-name verification through AuthRequestImp. init reads the shared ProcessModelInfo from
 * CommInfo to decide whether a bank card still has to be bound and whether a credit application
 * may be started. Results arrive in onSuccess, keyed by request code. A successful verification
 * stores the name and number in the shared UserInfo, then either requests credit-application init
 * through LoanRequestImp or goes straight to toNextPage. toNextPage picks the bank-card page or
 * the auth list page from the flag set in init.
 */
package com.rentato.guanjia.easyloan;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentato.guanjia.easyloan.base.ActivityJumpManager;
import com.rentato.guanjia.easyloan.base.BaseCommActivity;
import com.rentato.guanjia.easyloan.base.CommInfo;
import com.rentato.guanjia.easyloan.http.AuthRequestImp;
import com.rentato.guanjia.easyloan.http.LoanRequestImp;
import com.rentato.guanjia.easyloan.http.RequestCode;
import com.rentato.guanjia.easyloan.model.AccountResultInfo;
import com.rentato.guanjia.easyloan.model.ProcessModelInfo;
import com.rentato.guanjia.easyloan.model.UserInfo;
import com.rentato.guanjia.easyloan.model.resp.AuthCertResp;
import com.rentato.guanjia.easyloan.model.resp.UserCreditApplyInitResp;
import com.rentato.guanjia.easyloan.tools.AnalyticsUtils;
import com.rentato.guanjia.easyloan.tools.JsonUtil;
import com.rentato.guanjia.easyloan.tools.MatchesTool;
import com.rentato.guanjia.easyloan.tools.ToastManager;
import com.rentato.guanjia.easyloan.view.EditTextWithDel;

/**
 * 姓名身份证号认证页面
 */
public class AuthRealNameActivity extends BaseCommActivity {


    private ImageView iv_back;
    private TextView tv_title;
    private EditTextWithDel et_name;
    private EditTextWithDel et_id;
    private Button btn_realname;
    private String personName;
    private String certNo;
    private AuthRealNameActivity ctx;
    private AuthRequestImp authRequestImp;
    private int contentName = 0;
    private int contentCertNo = 0;
    private LoanRequestImp loanRequestImp;
    /**
     * Keeps its default of true when CommInfo has no process model; init only narrows it when a
     * model exists.
     */
    private boolean isApplyAvailable = true;//是否允许申请贷款



    @Override
    protected int getLayoutId() {
        return R.layout.act_auth_realname;
    }

    /**
     * Read from the CommInfo singleton when the activity object is constructed, before init runs;
     * these two fields are package-visible so AuthRealNameActivity_SaveStateHelper can save and
     * recover them.
     */
    UserInfo userInfo = CommInfo.getInstance().getUserInfo();
    boolean isAuthRealNameComplete = CommInfo.getInstance().isAuthRealNameComplete();
    /**
     * A snapshot taken at construction, so changes made to CommInfo's process model afterwards are
     * not seen by init.
     */
    private ProcessModelInfo processModel = CommInfo.getInstance().getProcessModel();

    @Override
    protected void init(View v) {
        ctx = this;
        authRequestImp = new AuthRequestImp(this, this);
        loanRequestImp = new LoanRequestImp(this, this);

        if (processModel != null) {
            AccountResultInfo accountResultInfo = processModel.getAccountResult();
            if (accountResultInfo != null) {
                // A null or empty account number means no card is bound yet, so the bank-card step
                // is required; a missing account result is treated the same way by the else
                // branch.
                boolean isNeedAuthBankCard = TextUtils.isEmpty(accountResultInfo.getAccountNo());
                CommInfo.getInstance().setNeedAuthBankCard(isNeedAuthBankCard);
            } else {
                CommInfo.getInstance().setNeedAuthBankCard(true);
            }
            // Applying is allowed only when the status equals NONE or LOAN_CLOSE; any other status
            // sets this to false, and onSuccess then skips the credit-application init call.
            isApplyAvailable = (TextUtils.equals(processModel.getStatus(), ProcessModelInfo.NONE) || TextUtils.equals(processModel.getStatus(), ProcessModelInfo.LOAN_CLOSE)) ? true : false;
        }

        iv_back = (ImageView) v.findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        tv_title = (TextView) v.findViewById(R.id.tv_title);
        tv_title.setText("实名认证");

        et_name = (EditTextWithDel) v.findViewById(R.id.et_name);
        et_id = (EditTextWithDel) v.findViewById(R.id.et_id);


        btn_realname = (Button) v.findViewById(R.id.btn_realname);
        btn_realname.setOnClickListener(this);


        et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                contentName = s.toString().length();
                checkEditText(contentName, contentName);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // onTextChanged sees the text after the edit, so the lengths stored here decide
                // the button state once each keystroke is applied; the button is enabled only when
                // both fields are non-empty.
                contentName = s.toString().length();
                checkEditText(contentName, contentCertNo);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et_id.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                contentCertNo = s.toString().length();
                checkEditText(contentName, contentName);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same rule as the name field: this field's new length plus the last stored name
                // length decide whether the submit button is enabled.
                contentCertNo = s.toString().length();
                checkEditText(contentName, contentCertNo);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }

    @Override
    protected void restoreData() {
        // Writes recovered values back into the shared CommInfo singleton; a false completion flag
        // is never written, so a true value already held by CommInfo is left as it is.
        if (userInfo != null) {
            CommInfo.getInstance().setUserInfo(userInfo);
        }
        if (isAuthRealNameComplete) {
            CommInfo.getInstance().setAuthRealNameComplete(isAuthRealNameComplete);
        }
    }



    /**
     * 检查姓名，身份证输入字符
     *
     * @param contentName
     * @param contentCertNo
     */
    public void checkEditText(int contentName, int contentCertNo) {
        // Example: name length 2 and ID length 0 disables the button; both lengths at least 1
        // enables it.
        if (contentName > 0 && contentCertNo > 0) {
            btn_realname.setEnabled(true);
        } else {
            btn_realname.setEnabled(false);
        }
    }


    @Override
    protected void onNoDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.btn_realname:
                requestAuthCertInfo();
                break;
            case R.id.iv_back:
                ActivityJumpManager.finish(AuthRealNameActivity.this);
                break;
        }
    }


    @Override
    public void onLogout(String code, String msg) {
        // Shows the server's message, then hands off to reLogin from the base class.
        ToastManager.showNDebug(msg);
        reLogin();
    }

    private void requestAuthCertInfo() {
        personName = et_name.getText().toString();
        // A lowercase check letter is upper-cased before validation and sending, so an input
        // ending in "123x" is checked and submitted as "123X".
        certNo = et_id.getText().toString().replace("x", "X");

        // The name is checked before the ID number; the first failing check shows a toast and
        // returns without sending any request.
        if (!MatchesTool.isChinese(personName)) {
            ToastManager.showNDebug("姓名输入格式有误，请重新输入");
            return;
        }
        if (!MatchesTool.isIdcard(certNo)) {
            ToastManager.showNDebug("身份证号格式有误，请重新输入");
            return;
        }
        AnalyticsUtils.event(ctx, 3);
        // Only the name and ID number are filled; the eight remaining arguments are sent as empty
        // strings.
        authRequestImp.requestAuthRealName(personName, certNo, "", "", "", "", "", "", "", "");
    }

    @Override
    public void onSuccess(int reqCode, String str) {
        switch (reqCode) {
            case RequestCode.AuthRealName:
                AuthCertResp authCertResp = JsonUtil.fromJson(str, AuthCertResp.class);
                // The name and number are saved into the shared UserInfo before existCertNo is
                // looked at, so they are stored even when the page closes early.
                String existCertNo = authCertResp.getExistCertNo();
                userInfo = CommInfo.getInstance().getUserInfo();
                userInfo.setPersonName(personName);
                userInfo.setCertNo(certNo);
                CommInfo.getInstance().setUserInfo(userInfo);
                // An existCertNo of "1" closes the page without marking real-name verification
                // complete and without moving to the next step.
                if ((TextUtils.equals(existCertNo, "1"))) {
                    ActivityJumpManager.finish(this);
                    return;
                }

                isAuthRealNameComplete = true;
                CommInfo.getInstance().setAuthRealNameComplete(isAuthRealNameComplete);//是否完成实名认证

                // When applying is allowed, navigation waits for the UserCreditApplyInit response;
                // otherwise it goes on at once.
                if (isApplyAvailable) {
                    loanRequestImp.requestUserCreditApplyInit();
                    return;
                }
                toNextPage();
                break;
            case RequestCode.UserCreditApplyInit://贷款申请初始化接口
                UserCreditApplyInitResp userCreditApplyInitResp = JsonUtil.fromJson(str, UserCreditApplyInitResp.class);
                String applyNo = userCreditApplyInitResp.getApplyNo();
                String addStatus = userCreditApplyInitResp.getStatus();
                // STATUS_1 shows the server's status message and closes; STATUS_2 closes silently;
                // only other statuses store applyNo and continue.
                if (TextUtils.equals(addStatus, UserCreditApplyInitResp.STATUS_1)) {
                    ToastManager.showNDebug(userCreditApplyInitResp.getStatusMessage());
                    ActivityJumpManager.finish(this);
                    return;
                }
                if (TextUtils.equals(addStatus, UserCreditApplyInitResp.STATUS_2)) {
                    ActivityJumpManager.finish(this);
                    return;
                }
                CommInfo.getInstance().setApplyNo(applyNo);
                toNextPage();
                break;
        }
    }


    private void toNextPage() {
        ToastManager.showNDebug("身份认证成功");
        // Uses the flag set in init: a needed bank card leads to AuthBankActivity, otherwise to
        // AuthListActivity.
        boolean isNeedAuthBankCard = CommInfo.getInstance().isNeedAuthBankCard();
        if (isNeedAuthBankCard) {
            ActivityJumpManager.gotoActivity(AuthRealNameActivity.this, AuthBankActivity.class, true);
            return;
        }
        ActivityJumpManager.gotoActivity(AuthRealNameActivity.this, AuthListActivity.class, true);
    }


    @Override
    public void onFail(int reqCode, String code, String msg) {
        ToastManager.showNDebug(msg);
    }


}
