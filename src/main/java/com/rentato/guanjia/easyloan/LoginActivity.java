/*
 * Signs a user in with a phone number and an SMS code, where the SMS is sent only after an image
 * code is solved. Watchers on the phone and SMS fields and the agreement checkbox keep the login
 * button enabled only while all three conditions hold. The SMS button opens a dialog that loads an
 * image code for the typed number. Submitting it requests the SMS, and success starts the button's
 * countdown and closes the dialog. Login success sets the JPush alias, stores the session cookies
 * and then fetches user info; only that last reply sets result CLOSE and finishes.
 */
package com.rentato.guanjia.easyloan;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.rentato.guanjia.easyloan.base.ActivityJumpManager;
import com.rentato.guanjia.easyloan.base.BaseCommActivity;
import com.rentato.guanjia.easyloan.base.CommInfo;
import com.rentato.guanjia.easyloan.base.PreferenceManager;
import com.rentato.guanjia.easyloan.base.SPComm;
import com.rentato.guanjia.easyloan.http.RequestCode;
import com.rentato.guanjia.easyloan.http.UserRequestImp;
import com.rentato.guanjia.easyloan.http.core.HttpUrl;
import com.rentato.guanjia.easyloan.http.core.OkHttpClientManager;
import com.rentato.guanjia.easyloan.model.UserInfo;
import com.rentato.guanjia.easyloan.tools.AnalyticsUtils;
import com.rentato.guanjia.easyloan.tools.FormatUtil;
import com.rentato.guanjia.easyloan.tools.JsonUtil;
import com.rentato.guanjia.easyloan.tools.MatchesTool;
import com.rentato.guanjia.easyloan.tools.ToastManager;
import com.rentato.guanjia.easyloan.view.CommAlertDialog;
import com.rentato.guanjia.easyloan.view.EditTextWithDel;
import com.rentato.guanjia.easyloan.view.GetCodeButton;

import java.io.Serializable;
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * login activity
 *
 */

public class LoginActivity extends BaseCommActivity {
    /**
     * Set to this activity in init, so anonymous listeners can pass the activity without
     * qualifying this.
     */
    private LoginActivity ctx;

    private ImageView iv_back;
    private TextView tv_title;

    /**
     * et_img_code belongs to the image-code dialog and stays null until showImgCode runs; onFail
     * reads it after a failed SMS request, which only follows a submit from that dialog.
     */
    private EditTextWithDel et_phone, et_msg_code,et_img_code;
    private GetCodeButton bt_auth_code;
    private Button btn_login;
    private TextView tv_agree;

    /**
     * Replaced by a new builder on each showImgCode call; onSuccess cancels the latest one once
     * the SMS is sent.
     */
    private CommAlertDialog.Builder dialog;

    private UserRequestImp userRequestImp;

    /**
     * Image view inside the current image-code dialog; getImageCode reloads it on a tap or after a
     * failed SMS request.
     */
    private ImageView iv_img_code;

    /**
     * phoneLength and codeLength hold the current character counts of the two fields. agree starts true, so
     * the agreement counts as accepted until the checkbox first changes.
     */
    private int phoneLength = 0, codeLength = 0;
    /**
     * mobile is the number without spaces, captured whenever the image code is loaded or the SMS
     * is requested. Login sends this captured value, not the field's current text, so editing the
     * number afterwards still logs in with the earlier one.
     */
    private String mobile = "", imageCode = "";
    private boolean agree = true;

    /**
     * Result code set just before finishing after a full login.
     */
    public static final int CLOSE = 1002;

    /**
     * 极光推送
     */
    private static final int MSG_SET_ALIAS = 1001;

    @Override
    protected int getLayoutId() {
        return R.layout.act_login;
    }

    /**
     * Runs once with the inflated layout, routing clicks to onNoDoubleClick and installing the
     * watchers that keep the login button state current.
     */
    @Override
    protected void init(View v) {
        ctx = this;
        userRequestImp = new UserRequestImp(this, this);

        iv_back = (ImageView) v.findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_title = (TextView) v.findViewById(R.id.tv_title);
        tv_title.setText("易贷");

        et_phone = (EditTextWithDel) v.findViewById(R.id.et_phone);
        et_msg_code = (EditTextWithDel) v.findViewById(R.id.et_msg_code);

        btn_login = (Button) v.findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);

        bt_auth_code = (GetCodeButton) v.findViewById(R.id.bt_auth_code);
        bt_auth_code.setOnClickListener(this);

        tv_agree = (TextView) v.findViewById(R.id.tv_agree);
        tv_agree.setOnClickListener(this);

        //手机号监听
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The length counts any spaces in the field; spaces are stripped only before the
                // number is validated.
                phoneLength = s.toString().length();
                checkEditText(phoneLength, codeLength, agree);

                FormatUtil.formatMobile(s, start, before, et_phone);
                // Thirteen characters is the first length at which checkEditText allows login, so
                // the number is checked here: a valid one resets the code button and an invalid
                // one shows a toast.
                if (phoneLength == 13) {
                    if (!MatchesTool.isMobile(s.toString().replaceAll(" ", ""))) {
                        ToastManager.showNDebug("请输入正确的手机号码");
                    } else {
                        bt_auth_code.reset();
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // beforeTextChanged sees the text before the edit, so this stores the old length;
                // onTextChanged then overwrites it with the new one.
                phoneLength = s.toString().length();
                checkEditText(phoneLength, codeLength, agree);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //验证码监听
        et_msg_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same pattern as the phone watcher: the old length is stored before the edit and
                // replaced by the new length after it.
                codeLength = s.toString().length();
                checkEditText(phoneLength, codeLength, agree);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                codeLength = s.toString().length();
                checkEditText(phoneLength, codeLength, agree);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //是否同意协议
        CheckBox cb_agree = (CheckBox) findViewById(R.id.cb_agree);
        cb_agree.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Unchecking disables login at once, even when both fields are long enough.
                agree = b;
                checkEditText(phoneLength, codeLength, agree);
            }
        });

    }

    @Override
    protected void restoreData() {
    }

    /**
     * Login is enabled only with at least 13 phone characters, at least 6 code characters and the
     * agreement accepted. For example, 13 and 6 with agreement enables it, while 13 and 5 does
     * not. The parameters shadow the fields of the same names.
     */
    public void checkEditText(int phoneLength, int codeLength, boolean agree) {
        btn_login.setEnabled((phoneLength > 12 && codeLength > 5 && agree) ? true : false);
    }

    /**
     * Builds a fresh image-code dialog each time the SMS button is pressed with a valid number. It
     * routes the image and submit clicks to onNoDoubleClick and loads the first image.
     */
    private void showImgCode(){
        View v = getLayoutInflater().inflate(R.layout.dialog_img_code, null);
        dialog = new CommAlertDialog.Builder(this, v);
        dialog.build();

        iv_img_code = (ImageView) v.findViewById(R.id.iv_img_code);
        iv_img_code.setOnClickListener(this);
        et_img_code = (EditTextWithDel) v.findViewById(R.id.et_img_code);
        final Button btn_submit_img_code = (Button) v.findViewById(R.id.btn_submit_img_code);
        btn_submit_img_code.setOnClickListener(this);

        et_img_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Submit stays disabled until the image code has at least 4 characters.
                btn_submit_img_code.setEnabled(s.toString().length() > 3 ? true : false);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                btn_submit_img_code.setEnabled(s.toString().length() > 3 ? true : false);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        getImageCode(iv_img_code);
    }

    @Override
    protected void onNoDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.tv_agree:
                // Opens the agreement page in WebActivity with the URL and a source=app parameter
                // in the bundle; the cast is needed because the declared type List is not
                // Serializable, though ArrayList is.
                List<OkHttpClientManager.Param> params = new ArrayList<>();
                params.add(new OkHttpClientManager.Param("source", "app"));

                Bundle b = new Bundle();
                b.putSerializable("param", (Serializable) params);
                b.putString("url", HttpUrl.getInstance().REGISTRATION_AGREEMENT);
                ActivityJumpManager.gotoActivity(ctx, WebActivity.class, false, b);
                break;
            case R.id.bt_auth_code:
                // Spaces are removed before validation, so a formatted entry is checked without
                // them.
                if (MatchesTool.isMobile(et_phone.getText().toString().replaceAll(" ", ""))) {
                    showImgCode();
                } else {
                    ToastManager.showNDebug("请输入正确的手机号码");
                }

                break;
            case R.id.btn_login:
                String msgCode = et_msg_code.getText().toString();
                getLogin(mobile, msgCode);
                break;
            case R.id.iv_img_code:
                getImageCode(iv_img_code);
                break;
            case R.id.btn_submit_img_code:
                // An empty code is rejected with a toast and no request is made.
                imageCode = et_img_code.getText().toString();
                if (TextUtils.isEmpty(imageCode)) {
                    ToastManager.showNDebug("请输入图片验证码");
                } else {
                    getMobileMessage();
                }
                break;
            case R.id.iv_back:
                ActivityJumpManager.finish(this);
                break;
        }
    }

    private void getImageCode(ImageView imageView) {
        // Also refreshes mobile from the current field, so the image is requested for the number
        // shown at that moment.
        mobile = et_phone.getText().toString().replaceAll(" ", "");
        String imageurl = HttpUrl.getInstance().URL002 + "?mobile=" + mobile;
        // The timestamp signature gives each load a new cache key in Glide, so every call fetches
        // a new image instead of reusing a cached one for the same URL.
        Glide.with(this)
                .load(imageurl)
                .signature(new StringSignature(System.currentTimeMillis() + ""))
                .into(imageView);
    }

    private void getMobileMessage() {
        // The number and image code are read again from the fields, so the SMS request matches
        // what is on screen.
        mobile = et_phone.getText().toString().replaceAll(" ", "");
        imageCode = et_img_code.getText().toString();
        userRequestImp.requestMobileMessage(mobile, imageCode);
    }

    private void getLogin(String mobile, String msgCode) {
        if (!MatchesTool.isMobile(mobile)) {
            ToastManager.showNDebug("请输入正确的手机号码");
        } else {
            //登录
            AnalyticsUtils.event(ctx, 2);
            // Numbers containing this fixed value log in with type 1 and all others with type 2.
            // The test is containment, not equality.
            if (mobile.contains("13000000000")) {
                userRequestImp.requestLogin(this, 1, mobile, msgCode);
            } else {
                userRequestImp.requestLogin(this, 2, mobile, msgCode);
            }

        }
    }

    private void getUserInfo() {
        userRequestImp.requestUserInfo();
    }

    @Override
    public void onSuccess(int reqCode, String str) {
        switch (reqCode) {
            case RequestCode.MobileMessage:
                // A sent SMS starts the resend countdown and closes the image-code dialog.
                bt_auth_code.startCountDown();
                dialog.cancel();
                break;

            case RequestCode.Login:
                // The terminal number becomes the JPush alias through mHandler, the same path
                // mAliasCallback uses for its delayed retry.
                mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, CommInfo.getInstance().getTerminalNo()));
                //获取头部header
                List<HttpCookie> cookieList = OkHttpClientManager.getInstance().getHttpCookies(URI.create("http://wap.lender.example/"));

                // The cookies read from the client after login are kept in memory and also saved
                // as JSON in preferences, beside the logged-in flag.
                CommInfo.getInstance().setCookieList(cookieList);
                PreferenceManager pm = new PreferenceManager(ctx, SPComm.LOGIN);
                pm.savePreferenceBoolean(SPComm.LOGIN_INFO_ISLOGIN, true);
                pm.savePreferenceString(SPComm.LOGIN_COOKIE, JsonUtil.toJson(cookieList));
                CommInfo.getInstance().setLogin(true);
                // The activity stays open until the user info reply arrives; if that request
                // fails, only a toast shows and the login flag is already set.
                getUserInfo();
                break;

            case RequestCode.UserInfo:
                // Parses the reply into UserInfo and marks the session logged in again before
                // finishing with CLOSE.
                UserInfo userInfo = JsonUtil.fromJson(str, UserInfo.class);
                CommInfo.getInstance().setUserInfo(userInfo);
                CommInfo.getInstance().setLogin(true);

                ToastManager.showNDebug("已登录");

                setResult(CLOSE);
                ActivityJumpManager.finish(this);
                break;
        }
    }

    @Override
    public void onLogout(String code, String msg) {
        ToastManager.showNDebug(msg);
        // A logout reply shows its message and hands control to reLogin from the base activity.
        reLogin();
    }

    @Override
    public void onFail(int reqCode, String code, String msg) {
        ToastManager.showNDebug(msg);
        switch (reqCode) {
            case RequestCode.MobileMessage:
                // After a failed SMS request, the typed image code is cleared and a new image is
                // loaded, so the next submit answers a fresh image.
                et_img_code.setText("");
                getImageCode(iv_img_code);
                break;
        }
    }

    /**
     * 极光推送
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        // Code 0 is logged as success. Code 6002 is handled as a timeout and retried through
        // mHandler after 60 seconds with the same alias. Any other code is only logged as an
        // error.
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    Log.i("Jpush", logs);
                    break;

                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Log.i("Jpush", logs);
                    mHandler.sendMessageDelayed(
                            mHandler.obtainMessage(MSG_SET_ALIAS, alias),
                            1000 * 60);
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
                    Log.e("Jpush", logs);
            }
        }
    };

    /**
     * Created as a field, so it binds to the looper of the thread that builds the activity. It
     * turns MSG_SET_ALIAS messages into setAlias calls with msg.obj as the alias and logs any
     * other what value.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    Log.d("Jpush", "Set alias in handler.");
                    JPushInterface.setAlias(getApplicationContext(), (String) msg.obj, mAliasCallback);
                    break;

                default:
                    Log.i("Jpush", "Unhandled msg - " + msg.what);
            }
        }
    };
}
