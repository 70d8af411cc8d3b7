/*
 * Runs a housing-fund account authorization screen. The user picks a city, the screen loads that
 * city's login options, shows up to three of them as tabs, and lists the chosen option's fields
 * for editing; the edited values are kept as a JSON map in jsonLoginEles. Submitting sends the
 * city code, the chosen login type and that JSON. An accepted submit starts status polling, which
 * ends in success, failure, or an SMS or image code dialog whose answer is posted back. The submit
 * button depends on btnFlag, agreeFlag and cityCode, and each of these is re-checked through
 * btnEnabled whenever it changes.
 */
package com.rentato.guanjia.easyloan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentato.guanjia.easyloan.adapter.FundAskAdapter;
import com.rentato.guanjia.easyloan.adapter.FundFieldsAdapter;
import com.rentato.guanjia.easyloan.base.ActivityJumpManager;
import com.rentato.guanjia.easyloan.base.BaseCommActivity;
import com.rentato.guanjia.easyloan.base.CommInfo;
import com.rentato.guanjia.easyloan.base.LogUtil;
import com.rentato.guanjia.easyloan.http.AuthRequestImp;
import com.rentato.guanjia.easyloan.http.RequestCode;
import com.rentato.guanjia.easyloan.http.core.HttpUrl;
import com.rentato.guanjia.easyloan.http.core.OkHttpClientManager;
import com.rentato.guanjia.easyloan.model.FieldsInfo;
import com.rentato.guanjia.easyloan.model.InformationListInfo;
import com.rentato.guanjia.easyloan.model.LoginElementsInfo;
import com.rentato.guanjia.easyloan.model.LoginElesListInfo;
import com.rentato.guanjia.easyloan.model.LoginNotiInfo;
import com.rentato.guanjia.easyloan.model.UserInfo;
import com.rentato.guanjia.easyloan.model.resp.FundLoginElementsResp;
import com.rentato.guanjia.easyloan.model.resp.FundLoginStatusResp;
import com.rentato.guanjia.easyloan.pullview.PullToRefreshBase;
import com.rentato.guanjia.easyloan.pullview.PullToRefreshRecycleView;
import com.rentato.guanjia.easyloan.tools.AnalyticsUtils;
import com.rentato.guanjia.easyloan.tools.CommUtils;
import com.rentato.guanjia.easyloan.tools.JsonUtil;
import com.rentato.guanjia.easyloan.tools.StringTool;
import com.rentato.guanjia.easyloan.tools.ToastManager;
import com.rentato.guanjia.easyloan.view.CommAlertDialog;
import com.rentato.guanjia.easyloan.view.EditTextWithDel;
import com.rentato.guanjia.easyloan.view.sortlist.SelectAreaActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * description:公积金认证
 */
public class AuthFundActivity extends BaseCommActivity {

    /**
     * The activity itself, used as the context for adapters, the dialer, analytics and screen
     * jumps.
     */
    private AuthFundActivity ctx;
    private ImageView iv_back;
    private TextView tv_title;
    private TextView tv_city;
    private TextView tv_phone;
    private Button bt_ask;
    private Button btn_fund;
    private TextView tv_fund;

    private RadioGroup radiogroup;
    private RadioButton rbt_fund1;
    private RadioButton rbt_fund2;
    private RadioButton rbt_fund3;
    private ImageView im_fund1;
    private ImageView im_fund2;
    private ImageView im_fund3;
    private ImageView im_fund11;
    private ImageView im_fund33;

    private RecyclerView recyclerView;
    /**
     * Sends the login submit and the status polls; the replies to these are handled by the
     * AuthFundLogin and AuthFundLoginStatus cases of onSuccess.
     */
    private AuthRequestImp authRequestImp;//网络请求
    /**
     * One entry per login option from the last login-elements reply. Indexes 0, 1 and 2 are what
     * the tabs select through radiogroupChecked.
     */
    private List<LoginElesListInfo> loginEles = new ArrayList<>();

    /**
     * Built with a second argument, and used for the login-element and verification-code requests.
     */
    private AuthRequestImp authfundRequestImp;//网络请求
    private String cityName;
    /**
     * Null until the city picker returns one; while it is null the submit button stays disabled.
     */
    private String cityCode;
    /**
     * Login type of the option that is currently shown, sent with the submit.
     */
    private String login_type;
    /**
     * Empty until a login type is shown, then rebuilt from that type's fields on every switch and
     * every edit.
     */
    private String jsonLoginEles = "";

    /**
     * Help entries for the ask dialog. A reply with a notice that carries information replaces
     * this list, a reply with no notice clears it, and a notice without information leaves it as
     * it was.
     */
    private List<FieldsInfo> fundAskList = new ArrayList<>();
    private FundAskAdapter adapter;

    /**
     * Base64 image text from the latest status reply, decoded by showImgCode; it may be null.
     */
    private String captcha;
    private EditTextWithDel et_img_code;
    private EditTextWithDel et_msg_code;
    private TextView tv_agree;
    /**
     * Starts true and afterwards follows the agreement checkbox.
     */
    private boolean agreeFlag = true;
    /**
     * True only when the last scan of the current option's fields found none empty or null.
     */
    private boolean btnFlag = false;
    /**
     * Tip text from the last login notice, or null when the reply had none; when set, it becomes
     * the header of the ask dialog.
     */
    private String tips;

    /**
     * Holds the most recent ask dialog builder; the code dialogs use local builders instead.
     */
    private CommAlertDialog.Builder dialog;
    /**
     * Runs the delayed login-status polls; onDestroy removes a pending one.
     */
    private Handler handler = new Handler();
    private FundFieldsAdapter fundFieldsAdapter;
    private LinearLayout lly_fund;
    private RelativeLayout rly_rgp;

    /**
     * Both values are read from CommInfo once, when the activity object is created; applyNo is
     * later sent as a contract-page parameter.
     */
    String applyNo = CommInfo.getInstance().getApplyNo();
    UserInfo userInfo = CommInfo.getInstance().getUserInfo();

    @Override
    protected int getLayoutId() {
        return R.layout.act_auth_fund;
    }

    @Override
    protected void init(View v) {
        ctx = this;
        authRequestImp = new AuthRequestImp(this);
        authfundRequestImp = new AuthRequestImp(this, this);

        iv_back = (ImageView) v.findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_title = (TextView) v.findViewById(R.id.tv_title);
        tv_title.setText("公积金认证");

        tv_city = (TextView) v.findViewById(R.id.tv_city);
        tv_city.setOnClickListener(this);
        tv_phone = (TextView) v.findViewById(R.id.tv_phone);
        tv_phone.setOnClickListener(this);
        bt_ask = (Button) v.findViewById(R.id.bt_ask);
        bt_ask.setOnClickListener(this);
        btn_fund = (Button) v.findViewById(R.id.btn_fund);
        btn_fund.setOnClickListener(this);


        tv_fund = (TextView) v.findViewById(R.id.tv_fund);
        // Without user info the hint keeps its layout text; with it, the person's name is passed
        // through StringTool.coverString(name, 0, 1) before it is shown.
        if (userInfo!= null){
            tv_fund.setText("*请您填写"+ StringTool.coverString(userInfo.getPersonName(),0,1)+"的公积金登录账号");
        }
        lly_fund = (LinearLayout) v.findViewById(R.id.lly_fund);
        rly_rgp = (RelativeLayout) v.findViewById(R.id.rly_rgp);
        radiogroup = (RadioGroup) v.findViewById(R.id.radiogroup);
        rbt_fund1 = (RadioButton) v.findViewById(R.id.rbt_fund1);
        rbt_fund2 = (RadioButton) v.findViewById(R.id.rbt_fund2);
        rbt_fund3 = (RadioButton) v.findViewById(R.id.rbt_fund3);
        im_fund11 = (ImageView) v.findViewById(R.id.im_fund11);
        im_fund33 = (ImageView) v.findViewById(R.id.im_fund33);
        im_fund1 = (ImageView) v.findViewById(R.id.im_fund1);
        im_fund2 = (ImageView) v.findViewById(R.id.im_fund2);
        im_fund3 = (ImageView) v.findViewById(R.id.im_fund3);
        CheckBox cb_agree = (CheckBox) v.findViewById(R.id.cb_agree);
        // Each toggle updates agreeFlag and re-evaluates the submit button at once.
        cb_agree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                agreeFlag = isChecked;
                btnEnabled();
            }
        });

        tv_agree = (TextView) v.findViewById(R.id.tv_agree);
        tv_agree.setOnClickListener(this);

        // Shows the fields of the current login option; radiogroupChecked replaces its adapter on
        // every switch.
        recyclerView = (RecyclerView) v.findViewById(R.id.pull_fields);
        recyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    protected void restoreData() {
        if (!TextUtils.isEmpty(applyNo)) {
            CommInfo.getInstance().getApplyNo();
        }
        if (userInfo!= null){
            CommInfo.getInstance().setUserInfo(userInfo);
        }
    }

    @Override
    protected void onNoDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.tv_city:
                // Request code 1 is the one onActivityResult accepts as the city picker's result.
                ActivityJumpManager.gotoActivityForResult(this, SelectAreaActivity.class, false, 1);
                break;
            case R.id.bt_ask:
                // Opens the help dialog only when there is a tip or at least one help entry;
                // otherwise it shows a toast.
                if (tips !=null || fundAskList.size() > 0) {
                    showFundAskDialog();
                    return;
                }
                ToastManager.showNDebug("请登录您所缴纳公积金地区官网进行查询");
                break;
            case R.id.tv_phone:
                CommUtils.dialCall(ctx, getString(R.string.service_phone));
                break;
            case R.id.btn_fund:
                // The loading indicator shown here is dismissed by onFail, onLogout, or a status
                // reply other than "0".
                showLoading();
                requestAuthFundLogin();
                break;
            case R.id.tv_agree:
                // Opens the contract page with applyNo, source "app" and signScene "B3". The list
                // goes into the bundle as a Serializable under "param", next to the page URL.
                List<OkHttpClientManager.Param> params = new ArrayList<>();
                params.add(new OkHttpClientManager.Param("applyNo", applyNo));
                params.add(new OkHttpClientManager.Param("source", "app"));
                params.add(new OkHttpClientManager.Param("signScene", "B3"));
                Bundle b = new Bundle();
                b.putSerializable("param", (Serializable) params);
                b.putString("url", HttpUrl.getInstance().LoanContractUrl);
                ActivityJumpManager.gotoActivity(ctx, WebActivity.class, false, b);
                break;
            case R.id.btn_submit_img_code:
                // et_img_code and et_msg_code are assigned only when their dialog is shown, and
                // these buttons exist only inside those dialogs.
                String imageCode = et_img_code.getText().toString();
                if (TextUtils.isEmpty(imageCode)) {
                    ToastManager.showNDebug("请输入图片验证码");
                    return;
                }
                requestAuthFundLoginCode(imageCode);
                break;
            case R.id.btn_submit_msg_code:
                String msgCode = et_msg_code.getText().toString();
                if (TextUtils.isEmpty(msgCode)) {
                    ToastManager.showNDebug("请输入短信验证码");
                    return;
                }
                requestAuthFundLoginCode(msgCode);
                break;
            case R.id.iv_back:
                ActivityJumpManager.finish(this);
                break;

        }
    }

    /**
     * Builds the image code dialog around a newly inflated view. When captcha is set, it is
     * Base64-decoded and the bytes are turned into a bitmap; when captcha is null, the image view
     * keeps its layout content.
     */
    private void showImgCode() {
        View v = getLayoutInflater().inflate(R.layout.dialog_img_code,null);
        CommAlertDialog.Builder dialog = new CommAlertDialog.Builder(this, v);
        dialog.build();

        ImageView iv_img_code = (ImageView)v.findViewById(R.id.iv_img_code);
        if (captcha !=null){
            byte[] imageByte=Base64.decode(captcha,Base64.DEFAULT);
            Bitmap bitmap=BitmapFactory.decodeByteArray(imageByte,0,imageByte.length);
            iv_img_code.setImageBitmap(bitmap);
        }

        et_img_code = (EditTextWithDel) v.findViewById(R.id.et_img_code);
        final Button btn_submit_img_code = (Button) v.findViewById(R.id.btn_submit_img_code);
        btn_submit_img_code.setOnClickListener(this);
        // beforeTextChanged sees the old text, but onTextChanged follows it in the same edit with
        // the new text, so the final enabled state matches the new length.
        et_img_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Enabled for four or more characters: "abcd" has length 4 > 3 and enables the
                // button, while "abc" disables it.
                btn_submit_img_code.setEnabled(s.toString().length() > 3);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                btn_submit_img_code.setEnabled(s.toString().length() > 3);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }

    /**
     * Same pattern as the image dialog, with no image and a longer minimum length.
     */
    private void showMsgCode(){
        View v = getLayoutInflater().inflate(R.layout.dialog_msg_code, null);
        CommAlertDialog.Builder dialog = new CommAlertDialog.Builder(this, v);
        dialog.build();
        et_msg_code = (EditTextWithDel) v.findViewById(R.id.et_msg_code);
        final Button btn_submit_msg_code = (Button) v.findViewById(R.id.btn_submit_msg_code);
        btn_submit_msg_code.setOnClickListener(this);
        et_msg_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Enabled for six or more characters: "123456" has length 6 > 5 and enables the
                // button, while "12345" disables it.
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
     * Builds a new dialog on every click, so it shows the help entries and tip from the latest
     * reply. The list only pulls from the start.
     */
    private void showFundAskDialog() {
        View v = getLayoutInflater().inflate(R.layout.dialog_fund_ask, null);
        dialog = new CommAlertDialog.Builder(this, v);
        dialog.build();
        PullToRefreshRecycleView pullToRefreshRecycleView = (PullToRefreshRecycleView) v.findViewById(R.id.pullToRefreshRecycleView);
        pullToRefreshRecycleView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        RecyclerView recyclerView = pullToRefreshRecycleView.getRefreshableView();
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The adapter takes the fundAskList object that is current now; a later reply that
        // replaces the field does not affect this dialog.
        adapter = new FundAskAdapter(this, fundAskList);
        recyclerView.setAdapter(adapter);

        // Adds a header with a fixed label and the tip text only when the last reply carried a
        // tip.
        if (tips !=null) {
            View headerView = View.inflate(this, R.layout.header_fund_ask, null);
            TextView tv_lable = (TextView) headerView.findViewById(R.id.tv_lable);
            TextView tv_value = (TextView) headerView.findViewById(R.id.tv_value);
            tv_lable.setText("温馨提示");
            tv_value.setText(tips);
            adapter.addHeaderView(headerView);
        }
    }

    private void requestAuthFundLogin() {
        // Records analytics event 7 first, then submits the city code, the current login type and
        // the field JSON.
        AnalyticsUtils.event(ctx, 7);
        authRequestImp.requestAuthFundLogin(cityCode,login_type,jsonLoginEles);
    }

    private void requestAuthFundLoginStatus() {
        authRequestImp.requestAuthFundLoginStatus();
    }

    /**
     * This parameter is the code the user typed, not the captcha field.
     */
    private void requestAuthFundLoginCode(String captcha) {
        authfundRequestImp.requestAuthFundLoginCode(captcha);
    }

    @Override
    public void onSuccess(int reqCode, String str) {
        // Branches on the request code of the reply; each case parses str into its own response
        // type.
        switch (reqCode) {
            case RequestCode.AuthAccumulationFundLoginElements://获取公积金登录要素
                FundLoginElementsResp fundLoginElementsResp = JsonUtil.fromJson(str, FundLoginElementsResp.class);
                // When loginElements is null, the options, tips and help entries all keep their
                // previous values.
                LoginElementsInfo loginElements = fundLoginElementsResp.getLoginElements();

                if (loginElements != null) {
                    loginEles = loginElements.getLoginEles();

                    LoginNotiInfo loginNoti = loginElements.getLoginNoti();
                    tips = loginNoti != null ? loginNoti.getTips() : null;

                    if (loginNoti != null) {
                        InformationListInfo information = loginNoti.getInformation();

                        if (information != null){

                            fundAskList = information.getFields();

                        }
                    }else {
                        fundAskList.clear();
                    }
                    // With no options, lly_fund stays hidden, since onActivityResult hides it
                    // before the request.
                    if (loginEles.size() > 0) {
                        lly_fund.setVisibility(View.VISIBLE);
                        login_type = loginEles.get(0).getLogin_type();

                        // With one option the tabs are hidden. With two, rbt_fund1 and rbt_fund3
                        // are used and rbt_fund2 is hidden. With more than two, only the first
                        // three options get tabs.
                        if (loginEles.size()== 1){
                            rly_rgp.setVisibility(View.GONE);
                        }else if (loginEles.size() == 2) {
                            rly_rgp.setVisibility(View.VISIBLE);
                            rbt_fund2.setVisibility(View.GONE);
                            rbt_fund3.setVisibility(View.VISIBLE);
                            rbt_fund1.setText(loginEles.get(0).getLabel());
                            rbt_fund1.setBackgroundResource(R.drawable.selector_rb_fund1);
                            rbt_fund3.setText(loginEles.get(1).getLabel());
                        }else if (loginEles.size() > 2){
                            rly_rgp.setVisibility(View.VISIBLE);
                            rbt_fund2.setVisibility(View.VISIBLE);
                            rbt_fund3.setVisibility(View.VISIBLE);
                            rbt_fund1.setText(loginEles.get(0).getLabel());
                            rbt_fund1.setBackgroundResource(R.drawable.selector_rb_fund1);
                            rbt_fund2.setText(loginEles.get(1).getLabel());
                            rbt_fund3.setText(loginEles.get(2).getLabel());
                        }

                        // Selects the first tab and loads its fields directly, because the tab
                        // listener is set only further down in this method.
                        rbt_fund1.setChecked(true);
                        imgRbtChecked1();
                        radiogroupChecked(0);

                        //适配字号
                        if (loginEles.size() > 2){
                            // Sets the text size for three tabs: if any label is longer than five
                            // characters, all three use 11, otherwise 15. Labels of 6, 3 and 3
                            // characters give 11, and labels of 4, 4 and 2 give 15. With fewer
                            // tabs the size is always 15.
                            if (rbt_fund1.getText().length() > 5
                                    || rbt_fund2.getText().length() > 5
                                    || rbt_fund3.getText().length() > 5){
                                rbt_fund1.setTextSize(11);
                                rbt_fund2.setTextSize(11);
                                rbt_fund3.setTextSize(11);
                            }else{
                                rbt_fund1.setTextSize(15);
                                rbt_fund2.setTextSize(15);
                                rbt_fund3.setTextSize(15);
                            }
                        }else{
                            rbt_fund1.setTextSize(15);
                            rbt_fund2.setTextSize(15);
                            rbt_fund3.setTextSize(15);
                        }

                        //设置监听
                        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(RadioGroup group, int checkedId) {
                                int itemid = group.getCheckedRadioButtonId();
                                switch (itemid){
                                    case R.id.rbt_fund1:
                                        radiogroupChecked(0);
                                        imgRbtChecked1();
                                        break;
                                    case R.id.rbt_fund2:
                                        radiogroupChecked(1);
                                        imgRbtChecked2();
                                        break;
                                    case R.id.rbt_fund3:
                                        imgRbtChecked3();
                                        // rbt_fund3 stands for index 2 when there are three or
                                        // more options, and for index 1 when there are two.
                                        if (loginEles.size() > 2){
                                            radiogroupChecked(2);
                                        }else {
                                            radiogroupChecked(1);
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                    }
                }
                break;
            case RequestCode.AuthFundLogin:
                // An accepted submit starts the first status request right away; later requests
                // come only from the "0" branch below.
                AuthFundActivity.this.requestAuthFundLoginStatus();
                break;
            case RequestCode.AuthFundLoginStatus:
                final FundLoginStatusResp fundLoginStatusResp = JsonUtil.fromJson(str, FundLoginStatusResp.class);
                captcha = fundLoginStatusResp.getCaptcha();
                // Status "0" schedules another status request after 2000 ms on the main thread,
                // unless the screen is gone by then. The loading indicator stays up until a final
                // status or a failure arrives.
                if (TextUtils.equals(fundLoginStatusResp.getLoginStatus(), "0")) {//0-处理中，需要继续轮询处理
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isDestroyed()) {
                                AuthFundActivity.this.requestAuthFundLoginStatus();
                            }
                        }
                    }, 2000);

                } else if (TextUtils.equals(fundLoginStatusResp.getLoginStatus(), "1")) {//1-登录成功
                    dismissLoading();
                    ToastManager.showNDebug("认证成功");
                    ActivityJumpManager.finish(this);

                } else if (TextUtils.equals(fundLoginStatusResp.getLoginStatus(), "2")) {//2-待用户输入验证码
                    // Hides the loading indicator before a code dialog opens. If the type is
                    // neither "sms" nor "img", resultMessage is shown instead.
                    dismissLoading();
                    if (TextUtils.equals(fundLoginStatusResp.getType(), "sms")) {//sms-短信验证码
                        showMsgCode();

                    } else if (TextUtils.equals(fundLoginStatusResp.getType(), "img")) {//img-图片验证码
                        showImgCode();

                    } else {
                        ToastManager.showNDebug(fundLoginStatusResp.getResultMessage());
                    }

                } else if (TextUtils.equals(fundLoginStatusResp.getLoginStatus(), "3")) {//3-登录失败，请根据statusMessage错误说明进行处理
                    dismissLoading();
                    ToastManager.showNDebug(fundLoginStatusResp.getStatusMessage());

                }
                break;
            case RequestCode.AuthFundLoginCode:
                // An accepted verification code ends the flow at once, without any more status
                // polling.
                ToastManager.showNDebug("认证成功");
                ActivityJumpManager.finish(this);
                break;

        }
    }

    /**
     * 点击切换公积金选择账号
     */
    public void radiogroupChecked(int index) {
        // index must be below loginEles.size(). fieldsList is the option's own list, so values
        // typed there stay on its FieldsInfo objects after a switch to another tab and back.
        login_type = loginEles.get(index).getLogin_type();
        final List<FieldsInfo> fieldsList = loginEles.get(index).getFields();
        // A new adapter is made on each switch, and field edits come back through the listener
        // registered below.
        fundFieldsAdapter = new FundFieldsAdapter(ctx, fieldsList);
        recyclerView.setAdapter(fundFieldsAdapter);
        fundFieldsAdapter.setOnEditLabelListener(new FundFieldsAdapter.OnEditLabelListener() {
            @Override
            public void onEditLable(int position, String label) {
                // Ignores positions outside the list, then stores the typed text on that field.
                if (position < fieldsList.size()) {
                    fieldsList.get(position).setEditLabel(label);
                    LogUtil.d("label=======position: "+position);
                    // This local map shadows the loginEles field inside this callback.
                    Map<String, String> loginEles = new LinkedHashMap<>();

                    // The loop stops at the first empty field, so the map only holds fields up to
                    // that one. For a="x", b="" and c="z", btnFlag is false and the JSON holds
                    // only a and b.
                    for (int i = 0; i < fieldsList.size(); i++) {
                        loginEles.put(fieldsList.get(i).getName(), fieldsList.get(i).getEditLabel());
                        // Both an empty string and null count as not filled; the equals check
                        // alone does not match null.
                        if (TextUtils.equals(fieldsList.get(i).getEditLabel(),"") || fieldsList.get(i).getEditLabel()==null) {
                            btnFlag = false;
                            break;
                        } else {
                            btnFlag = true;
                        }
                    }
                    btnEnabled();
                    // For fields a="x" and b="y" the result is {"a":"x","b":"y"}, the values
                    // escaped as JSON strings.
                    jsonLoginEles = JsonUtil.toJson(loginEles);
                    LogUtil.d("jsonLoginEles====length "+jsonLoginEles.length());
                }

            }
        });

        // Re-check the fields of the newly chosen login type, since edited values stay on the
        // FieldsInfo objects, and send those fields from now on. With an empty field list the loop
        // never runs and btnFlag keeps its previous value.
        Map<String, String> fields = new LinkedHashMap<>();
        for (int i = 0; i < fieldsList.size(); i++) {
            fields.put(fieldsList.get(i).getName(), fieldsList.get(i).getEditLabel());
            // As in the listener, the scan stops at the first empty field, so the JSON set here
            // can cover only part of the list until every field is filled.
            if (TextUtils.equals(fieldsList.get(i).getEditLabel(),"") || fieldsList.get(i).getEditLabel()==null) {
                btnFlag = false;
                break;
            } else {
                btnFlag = true;
            }
        }
        // jsonLoginEles is replaced even before any edit, so a submit always carries the fields of
        // the tab that is selected.
        jsonLoginEles = JsonUtil.toJson(fields);
        btnEnabled();
    }

    private void btnEnabled() {
        // All three conditions are needed: every field filled, the agreement checked and a city
        // chosen. Clearing any one of them disables the button.
        if (btnFlag && agreeFlag && cityCode != null) {
            btn_fund.setEnabled(true);
        } else {
            btn_fund.setEnabled(false);
        }
    }

    private void imgRbtChecked1() {
        // The indicator images im_fund1, im_fund2 and im_fund3 belong to the three-tab layout, and
        // im_fund11 and im_fund33 to the two-tab layout. With one option all five are hidden, and
        // with an empty list no branch runs.
        int size = loginEles.size();
        if (size == 1){
            im_fund1.setVisibility(View.GONE);
            im_fund2.setVisibility(View.GONE);
            im_fund3.setVisibility(View.GONE);

            im_fund11.setVisibility(View.GONE);
            im_fund33.setVisibility(View.GONE);
        }else if (size == 2){
            im_fund1.setVisibility(View.GONE);
            im_fund2.setVisibility(View.GONE);
            im_fund3.setVisibility(View.GONE);

            im_fund11.setVisibility(View.VISIBLE);
            im_fund33.setVisibility(View.GONE);
        }else if (size > 2){
            im_fund1.setVisibility(View.VISIBLE);
            im_fund2.setVisibility(View.GONE);
            im_fund3.setVisibility(View.GONE);

            im_fund11.setVisibility(View.GONE);
            im_fund33.setVisibility(View.GONE);
        }

    }

    private void imgRbtChecked2() {
        // The middle tab exists only with three or more options; in any other case all indicators
        // are hidden.
        if (loginEles.size() > 2) {
            im_fund1.setVisibility(View.GONE);
            im_fund2.setVisibility(View.VISIBLE);
            im_fund3.setVisibility(View.GONE);

            im_fund11.setVisibility(View.GONE);
            im_fund33.setVisibility(View.GONE);
        }else {
            im_fund1.setVisibility(View.GONE);
            im_fund2.setVisibility(View.GONE);
            im_fund3.setVisibility(View.GONE);

            im_fund11.setVisibility(View.GONE);
            im_fund33.setVisibility(View.GONE);
        }
    }

    private void imgRbtChecked3() {
        // Shows im_fund33 for two options and im_fund3 for three or more; with one option all
        // indicators are hidden.
        int size = loginEles.size();
        if (size == 1){
            im_fund1.setVisibility(View.GONE);
            im_fund2.setVisibility(View.GONE);
            im_fund3.setVisibility(View.GONE);

            im_fund11.setVisibility(View.GONE);
            im_fund33.setVisibility(View.GONE);
        }else if (size == 2) {
            im_fund1.setVisibility(View.GONE);
            im_fund2.setVisibility(View.GONE);
            im_fund3.setVisibility(View.GONE);

            im_fund11.setVisibility(View.GONE);
            im_fund33.setVisibility(View.VISIBLE);
        }else if (size > 2){
            im_fund1.setVisibility(View.GONE);
            im_fund2.setVisibility(View.GONE);
            im_fund3.setVisibility(View.VISIBLE);

            im_fund11.setVisibility(View.GONE);
            im_fund33.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // Drops a pending status poll so that none fires after the screen is gone; the isDestroyed
        // check covers a poll that was already running.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onLogout(String code, String msg) {
        // Dismisses the loading indicator, shows the message, then calls reLogin.
        dismissLoading();
        ToastManager.showNDebug(msg);
        reLogin();
    }

    @Override
    public void onFail(int reqCode, String code, String msg) {
        // Handles the failure of any request the same way. A failed status request also ends
        // polling, since only a "0" reply schedules the next poll.
        dismissLoading();
        ToastManager.showNDebug(msg);
    }

    private void requestAuthAccumulationFundLoginElements(String areaCode) {
        // Sent through authfundRequestImp; the reply arrives in the
        // AuthAccumulationFundLoginElements case of onSuccess.
        authfundRequestImp.requestAuthAccumulationFundLoginElements(areaCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Ignores other request codes and a result with no data. The old options panel is hidden
        // until the new city's reply shows it again, and the button is re-checked against the new
        // cityCode.
        if (requestCode == 1 && data != null) {
            cityName = data.getStringExtra("cityName");
            tv_city.setText(cityName);
            cityCode = data.getStringExtra("cityCode");
            lly_fund.setVisibility(View.GONE);
            if (cityCode != null) {
                requestAuthAccumulationFundLoginElements(cityCode);
            }
            btnEnabled();
        }
    }
}
