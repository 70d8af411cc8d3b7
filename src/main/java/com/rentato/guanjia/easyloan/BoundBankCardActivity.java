/*
 * Binds a bank card for the user whose name and ID number come from the shared UserInfo. init
 * builds the notice text with colored and clickable spans, sets up OCR to fill the card number
 * from a photo, and requests the supported bank list. Tapping confirm validates the card number
 * and mobile, then asks BankCardRequestImp for a bind code. The response either finishes the bind
 * at once or opens a dialog where the SMS code is entered, resent and submitted through
 * requestBind. Both bind paths return RESULT_OK with the card number, and server replies arrive in
 * onSuccess or onFail keyed by request code.
 */
package com.rentato.guanjia.easyloan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentato.guanjia.easyloan.base.ActivityJumpManager;
import com.rentato.guanjia.easyloan.base.BaseCommActivity;
import com.rentato.guanjia.easyloan.base.CommInfo;
import com.rentato.guanjia.easyloan.http.BankCardRequestImp;
import com.rentato.guanjia.easyloan.http.RequestCode;
import com.rentato.guanjia.easyloan.model.BankInfo;
import com.rentato.guanjia.easyloan.model.UserInfo;
import com.rentato.guanjia.easyloan.model.resp.BankCardResultResp;
import com.rentato.guanjia.easyloan.model.resp.BankListResp;
import com.rentato.guanjia.easyloan.tools.CommUtils;
import com.rentato.guanjia.easyloan.tools.DialogUtil;
import com.rentato.guanjia.easyloan.tools.FormatUtil;
import com.rentato.guanjia.easyloan.tools.JsonUtil;
import com.rentato.guanjia.easyloan.tools.MatchesTool;
import com.rentato.guanjia.easyloan.tools.OCRUtils;
import com.rentato.guanjia.easyloan.tools.StringTool;
import com.rentato.guanjia.easyloan.tools.ToastManager;
import com.rentato.guanjia.easyloan.view.CommAlertDialog;
import com.rentato.guanjia.easyloan.view.EditTextWithDel;
import com.rentato.guanjia.easyloan.view.GetCodeButton;

import java.util.List;

public class BoundBankCardActivity extends BaseCommActivity {

    private ImageView iv_back;
    private TextView tv_title;
    private BoundBankCardActivity ctx;
    private TextView tv_name;
    private EditText et_accountno;
    private EditText et_bound_phone;
    private Button btn_sure;
    /**
     * Package-visible so BoundBankCardActivity_SaveStateHelper can save them; accountNo is
     * returned to the caller after binding, and curMobile is the number the code dialog shows.
     */
    String accountNo = "";
    String mobile= "";
    String personName = "";
    String certNo = "";
    String msgCode = "";
    String curMobile = "";
    private BankCardRequestImp bankCardRequestImp;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bound_bankcard;
    }

    /**
     * Stays null until the code dialog is first shown, which is why the resend response checks it
     * before restarting the countdown.
     */
    private GetCodeButton btn_get_msg_code;

    /**
     * Snapshot of the shared UserInfo taken at construction; init reads the name and ID number
     * from it.
     */
    UserInfo userInfo = CommInfo.getInstance().getUserInfo();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
    }

    @Override
    protected void init(View v) {
        bankCardRequestImp = new BankCardRequestImp(this,this);
        tv_title = (TextView) v.findViewById(R.id.tv_title);
        tv_title.setText("添加银行卡");
        iv_back = (ImageView) v.findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        TextView tv_bound_card_notice = (TextView) v.findViewById(R.id.tv_bound_card_notice);
        // LinkMovementMethod is what lets the ClickableSpan below receive taps inside the
        // TextView.
        tv_bound_card_notice.setMovementMethod(LinkMovementMethod.getInstance());
        final String servicePhoneNo = getString(R.string.service_phone);
        SpannableString ss = new SpannableString("*请绑定一类账户，不要绑定二类或三类账户，以免放款及还款时银行金额限制，如有疑问，请咨询开卡银行或联系客服" + servicePhoneNo);
        // Both color spans use fixed character offsets, [4,8) and [13,21), into the leading
        // sentence, so changing that text means moving these offsets.
        ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.c_ff8156)), 4, 8, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.c_ff8156)), 13, 21, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // The clickable span covers the last servicePhoneNo.length() characters, which is exactly
        // the appended phone number; for a 12-character number in a 60-character string it spans
        // 48 to 60.
        ss.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(true);
                ds.setColor(ContextCompat.getColor(BoundBankCardActivity.this, R.color.color_text_main));
            }

            @Override
            public void onClick(View view) {
                // Spaces are removed from the displayed number before it is passed on for dialing.
                CommUtils.dialCall(BoundBankCardActivity.this, servicePhoneNo.replace(" ", ""));
            }
        }, ss.length() - servicePhoneNo.length(), ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_bound_card_notice.setText(ss);

        tv_name = (TextView) v.findViewById(R.id.tv_name);
        et_accountno = (EditTextWithDel) v.findViewById(R.id.et_accountno);
        et_bound_phone = (EditTextWithDel) v.findViewById(R.id.et_bound_phone);

        TextView tv_picture = (TextView) v.findViewById(R.id.tv_picture);
        tv_picture.setOnClickListener(BoundBankCardActivity.this);

        TextView tv_support_bank = (TextView) v.findViewById(R.id.tv_support_bank);
        tv_support_bank.setOnClickListener(BoundBankCardActivity.this);
        btn_sure = (Button) v.findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(BoundBankCardActivity.this);

        if (userInfo != null) {
            personName = userInfo.getPersonName();
            certNo = userInfo.getCertNo();
            // Shown only when UserInfo exists; otherwise personName and certNo stay empty strings
            // and are sent that way in the bind request.
            tv_name.setText(personName + " " + FormatUtil.formatCertNo(certNo));
        }
        // A recognized card number overwrites both accountNo and the input field; recognition
        // failures are ignored and leave the field unchanged.
        ocrUtils = new OCRUtils(this, new OCRUtils.OcrBankResult() {
            @Override
            public void onOcrSuccess(OCRUtils.BcInfo bcInfo) {
                accountNo = bcInfo.getCardNo();
                et_accountno.setText(accountNo);
            }

            @Override
            public void onOcrFail(int errorCode, String errorMessage) {

            }
        });
        //获取银行列表
        bankCardRequestImp.requestBankList();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Null until the BankList response is parsed in onSuccess, so the supported-bank dialog
     * receives null if opened earlier.
     */
    String bankNames;

    /**
     * Writes the recovered UserInfo back into the shared CommInfo singleton when one exists.
     */
    @Override
    protected void restoreData() {
        if (userInfo != null) {
            CommInfo.getInstance().setUserInfo(userInfo);
        }
    }


    private void getMobileCodeForBindAgain() {
        bankCardRequestImp.requestMobileCodeForBindAgain();
    }


    private void toBind(String mobileCode) {
        bankCardRequestImp.requestBind(mobileCode);
    }


    /**
     * 绑定接口，判断是否需要获取短信验证码
     */
    private void getBoundcardCodeInfo(String accountNo, String mobile) {
        // The card number only has to be non-empty, while the mobile must pass
        // MatchesTool.isMobile; either failure shows a toast and sends nothing.
        if (TextUtils.isEmpty(accountNo)) {
            ToastManager.showNDebug("请输入银行卡号");
            return;
        }
        if (!MatchesTool.isMobile(mobile)) {
            ToastManager.showNDebug("请输入预留手机号");
            return;
        }
        // Remembered so that the code dialog, opened later from onSuccess, shows the number the
        // request actually went to.
        curMobile = mobile;
        bankCardRequestImp.requestMobileCodeForBind(personName, certNo, accountNo, "DC", mobile);
    }

    /**
     * app内短信弹窗
     */
    private void showMsgCode(String mobile) {
        // Builds a new dialog each time it is called, and btn_get_msg_code is reassigned to that
        // dialog's button.
        View v = getLayoutInflater().inflate(R.layout.dialog_messages_code, null);
        final CommAlertDialog.Builder builder = new CommAlertDialog.Builder(this, v);
        builder.build();
        TextView tv_mobile = (TextView) v.findViewById(R.id.tv_mobile);
        tv_mobile.setText("验证码接收手机号" + StringTool.coverPhoneNumber(mobile));

        btn_get_msg_code = (GetCodeButton) v.findViewById(R.id.btn_get_msg_code);
        // The countdown starts immediately because a code has just been sent by the request that
        // led here.
        btn_get_msg_code.startCountDown();
        btn_get_msg_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getMobileCodeForBindAgain();
            }
        });

        final EditTextWithDel et_msg_code = (EditTextWithDel) v.findViewById(R.id.et_msg_code);
        final Button btn_submit_msg_code = (Button) v.findViewById(R.id.btn_submit_msg_code);
        btn_submit_msg_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                msgCode = et_msg_code.getText().toString();
                if (!TextUtils.isEmpty(msgCode)) {
                    toBind(msgCode);
                    // The dialog is cancelled only after a non-empty code has been submitted; an
                    // empty code keeps it open with a toast.
                    builder.cancel();
                } else {
                    ToastManager.showNDebug("请输入短信验证码");
                }
            }
        });

        et_msg_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Submit is enabled only for more than five characters: a 6-digit code enables it,
                // 5 digits do not.
                btn_submit_msg_code.setEnabled(s.toString().length() > 5 ? true : false);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                btn_submit_msg_code.setEnabled(s.toString().length() > 5 ? true : false);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    private OCRUtils ocrUtils;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result is forwarded to ocrUtils, which reports a recognized card through
        // the callback set in init.
        ocrUtils.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onNoDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.tv_picture:
                ocrUtils.startBankCardIdentify();
                break;
            case R.id.tv_support_bank:
                DialogUtil.showSupportBankList(BoundBankCardActivity.this, bankNames);
                break;
            case R.id.btn_sure:
                // Both inputs are trimmed and stored in fields, because the bind responses later
                // read accountNo from the field.
                accountNo = et_accountno.getText().toString().trim();
                mobile = et_bound_phone.getText().toString().trim();
                getBoundcardCodeInfo(accountNo, mobile);
                break;
            case R.id.iv_back:
                ActivityJumpManager.finish(ctx);
                break;
        }
    }

    @Override
    public void onLogout(String code, String msg) {

    }

    @Override
    public void onSuccess(int reqCode, String str) {
        switch (reqCode) {
            case RequestCode.BankList:
                // Joins bank names with a full-width comma; for banks A and B the buffer is "A，B，"
                // and becomes "A，B", and an empty list gives "".
                BankListResp bankListResp = JsonUtil.fromJson(str, BankListResp.class);
                List<BankInfo> bankList = bankListResp.getBankList();

                StringBuffer sb = new StringBuffer();
                for (BankInfo bankInfo : bankList) {
                    sb.append(bankInfo.getBankName() + "，");
                }
                // drop the trailing separator, if any
                bankNames = sb.length() > 0 ? sb.toString().substring(0, sb.toString().length() - 1) : "";
                break;
            case RequestCode.MobileCodeForBind:
                BankCardResultResp bankCardResultResp = JsonUtil.fromJson(str, BankCardResultResp.class);
                // A send flag of "0" is handled as a bind finished without a code: the page
                // returns RESULT_OK with the card number and closes; any other value opens the
                // code dialog for curMobile.
                if (TextUtils.equals(bankCardResultResp.getMobileCodeSendFlag(), "0")) {
                    Intent intent = new Intent();
                    intent.putExtra("success", true);
                    intent.putExtra("accountno", accountNo);//绑卡成功的卡号
                    setResult(Activity.RESULT_OK, intent);
                    ActivityJumpManager.finish(ctx);
                    return;
                }
                showMsgCode(curMobile);
                break;
            case RequestCode.MobileCodeForBindAgain:
                // A successful resend restarts the countdown on the dialog's button, if a dialog
                // has been shown.
                if (btn_get_msg_code != null) {
                    btn_get_msg_code.startCountDown();
                }
                break;
            case RequestCode.Bind:

                // Returns the same result as the no-code path, with success true and the bound
                // card number.
                Intent intent = new Intent();
                intent.putExtra("success", true);
                intent.putExtra("accountno", accountNo);//绑卡成功的卡号
                setResult(Activity.RESULT_OK, intent);
                ActivityJumpManager.finish(ctx);

                break;
        }
    }

    @Override
    public void onFail(int reqCode, String code, String msg) {
        ToastManager.showNDebug(msg);
        switch (reqCode) {
            case RequestCode.MobileCodeForBind:
                // The message is always toasted; only this error code on the bind-code request
                // also closes the page, and other failures leave it open.
                if (TextUtils.equals(code, "MEM0000098")) {
                    ActivityJumpManager.finish(ctx);
                    return;
                }
                break;
        }

    }


}
