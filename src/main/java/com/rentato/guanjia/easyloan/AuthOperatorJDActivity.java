/*
 * Runs a verification screen in one of two modes, chosen by the "authType" intent extra: "01"
 * takes a mobile number and carrier service password, and "11" takes an account name and password.
 * init sets the labels and wires the listeners. The submit buttons call getAuthentication, which
 * sends the typed fields through authRequestImp; onSuccess then reads the returned processCode and
 * either finishes with a result, asks for an SMS code or query password in a dialog, or shows a
 * message. The fields authType, mobile, processCode and dialog carry state between these steps,
 * and the forgot-password link requests reset instructions whose recommendMethod picks an SMS or
 * dial dialog.
 */
package com.rentato.guanjia.easyloan;

import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentato.guanjia.easyloan.base.ActivityJumpManager;
import com.rentato.guanjia.easyloan.base.BaseCommActivity;
import com.rentato.guanjia.easyloan.http.AuthRequestImp;
import com.rentato.guanjia.easyloan.http.RequestCode;
import com.rentato.guanjia.easyloan.model.MobileResetPwdInfo;
import com.rentato.guanjia.easyloan.model.resp.AuthItemListResp;
import com.rentato.guanjia.easyloan.model.resp.OperatorResetPwdResp;
import com.rentato.guanjia.easyloan.tools.AnalyticsUtils;
import com.rentato.guanjia.easyloan.tools.CommUtils;
import com.rentato.guanjia.easyloan.tools.JsonUtil;
import com.rentato.guanjia.easyloan.tools.MatchesTool;
import com.rentato.guanjia.easyloan.tools.ResetServicePswUtil;
import com.rentato.guanjia.easyloan.tools.ToastManager;
import com.rentato.guanjia.easyloan.view.CommAlertDialog;
import com.rentato.guanjia.easyloan.view.EditTextWithDel;

public class AuthOperatorJDActivity extends BaseCommActivity {
	private TextView tv_title;
	private LinearLayout lly_jd;
	private Button bt_operator_auth, bt_jd_auth;
	private CommAlertDialog.Builder dialog;
	private ImageView iv_back;
	/**
	 * Read once in init. "01" and "11" pick the labels and which button checkEditText toggles; any
	 * other value keeps the layout defaults, and the watchers then toggle bt_jd_auth.
	 */
	private String authType;// 授权类型

	private TextView tv_jd_name, tv_jd_pwd, tv_jd_forget, tv_auth1, tv_auth2,
			tv_operator_phone;// 显示的文字
	private EditText et_jd_name, et_jd_pwd;
	/**
	 * Cached lengths of both fields, so the watcher on either field can check the pair without
	 * reading the other view.
	 */
	private int nameLength = 0, pwdLength = 0;
	/**
	 * Overwritten from the name field on each forgot-link or carrier-button click and on every
	 * getAuthentication call.
	 */
	private String mobile;
	/**
	 * Holds the code of the last authentication reply. "001" and unrecognised codes close any open
	 * code dialog and show the server message.
	 */
	private String processCode;// 0000=认证成功;002=需要短信验证码;003=需要查询密码
	private AuthRequestImp authRequestImp;
	private AuthOperatorJDActivity ctx;
	/**
	 * Passed to setResult only when processCode is "0000".
	 */
	private static final int RESULT_AUTH = 101;

	@Override
	protected int getLayoutId() {
		return R.layout.act_auth_operator_jd;
	}

	@Override
	protected void init(View v) {
		// Kept so anonymous listeners and Runnables can reach the activity, where "this" would
		// mean the inner object.
		ctx = AuthOperatorJDActivity.this;
		authRequestImp = new AuthRequestImp(this);
		iv_back = (ImageView) v.findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		tv_title = (TextView) v.findViewById(R.id.tv_title);
		authType = getIntent().getStringExtra("authType");

		bt_jd_auth = (Button) v.findViewById(R.id.bt_jd_auth);
		bt_jd_auth.setOnClickListener(this);
		bt_operator_auth = (Button) v.findViewById(R.id.bt_operator_auth);
		bt_operator_auth.setOnClickListener(this);

		tv_jd_name = (TextView) v.findViewById(R.id.tv_jd_name);
		tv_jd_pwd = (TextView) v.findViewById(R.id.tv_jd_pwd);
		tv_jd_forget = (TextView) v.findViewById(R.id.tv_jd_forget);
		tv_jd_forget.setOnClickListener(this);
		lly_jd = (LinearLayout) v.findViewById(R.id.lly_jd);

		et_jd_name = (EditText) v.findViewById(R.id.et_jd_name);
		et_jd_pwd = (EditText) v.findViewById(R.id.et_jd_pwd);
		et_jd_name.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// onTextChanged runs after beforeTextChanged for the same edit, so the new length
				// wins. For a first typed character, beforeTextChanged stores 0 and this stores 1.
				nameLength = s.toString().length();
				checkEditText(nameLength, pwdLength, authType);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				// Here s is the text before the edit, so the stored length is briefly the old one.
				nameLength = s.toString().length();
				checkEditText(nameLength, pwdLength, authType);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		et_jd_pwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				pwdLength = s.toString().length();
				checkEditText(nameLength, pwdLength, authType);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				pwdLength = s.toString().length();
				checkEditText(nameLength, pwdLength, authType);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		tv_auth1 = (TextView) v.findViewById(R.id.tv_auth1);
		tv_auth2 = (TextView) v.findViewById(R.id.tv_auth2);
		tv_operator_phone = (TextView) v.findViewById(R.id.tv_operator_phone);
		tv_operator_phone.setOnClickListener(this);

		// Carrier mode: the number field gets a phone keyboard and an 11-character limit, the
		// forgot link and service-phone text are shown, and bt_jd_auth is hidden.
		if (TextUtils.equals(authType, "01")) {
			tv_title.setText("手机运营商认证");
			tv_jd_name.setText("手机号码（使用满3个月）");
			et_jd_name.setHint("请输入您本人实名认证的手机号");
			et_jd_name.setInputType(InputType.TYPE_CLASS_PHONE);
			et_jd_name.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
			et_jd_pwd.setHint("请输入手机运营商服务密码");
			tv_jd_pwd.setText("服务密码");
			tv_auth1.setText("*手机运营商认证可能花费时间较长，属于正常现象，请您耐心等待，如未登录成功可再次尝试");
			tv_auth2.setText("*如需帮助，请联系客服");
			lly_jd.setVisibility(View.VISIBLE);
			bt_jd_auth.setVisibility(View.GONE);
			tv_jd_forget.setVisibility(View.VISIBLE);
			tv_operator_phone.setVisibility(View.VISIBLE);

		} else if (TextUtils.equals(authType, "11")) {
			tv_title.setText("京东认证");
			tv_jd_name.setText("京东账号");
			tv_jd_pwd.setText("京东密码");
			et_jd_name.setHint("请输入您的京东账号");
			et_jd_pwd.setHint("请输入您的京东密码");
			tv_auth1.setText("*请认证借款人本人常用的京东账号");
			tv_auth2.setText("*您的信息将被安全加密，仅限借款申请使用");

			lly_jd.setVisibility(View.GONE);
			bt_jd_auth.setVisibility(View.VISIBLE);
			tv_jd_forget.setVisibility(View.GONE);
			tv_operator_phone.setVisibility(View.GONE);
		}

	}

	@Override
	protected void restoreData() {

	}

	/**
	 * Enables the mode's submit button only when both fields are non-empty. For example, name 11
	 * and pwd 0 leaves it disabled.
	 */
	public void checkEditText(int name, int pwd, String authType) {
		if (TextUtils.equals(authType, "01")) {
			bt_operator_auth.setEnabled(name > 0 && pwd > 0);
		} else {
			bt_jd_auth.setEnabled(name > 0 && pwd > 0);
		}
	}

	/**
	 * 认证
	 *
	 * @param vCode
	 *            短信验证码
	 * @param pCode
	 *            流程码
	 * @param queryPwd
	 *            查询密码
	 */
	private void getAuthentication(String vCode, String pCode, String queryPwd) {
		// The loading view is closed by the delayed Runnable in onSuccess, by onFail or by
		// onLogout.
		showLoading();
		mobile = et_jd_name.getText().toString();
		String mobilePW = et_jd_pwd.getText().toString();
		// The request takes queryPwd, pCode and vCode in the reverse of this method's order. All
		// null starts the flow; the code dialog passes the step's processCode.
		authRequestImp.requestAuthentication(authType, mobile, mobilePW,
				queryPwd, pCode, vCode);
	}

	/**
	 * 发送获取重置密码信息请求
	 */
	private void getOperatorResetPwdMessage(String mobilePhone) {
		authRequestImp.requestOperatorResetPwdMessage(mobilePhone);
	}

	@Override
	protected void onNoDoubleClick(View v) {
		switch (v.getId()) {
		// 找回运营商密码
		case R.id.tv_jd_forget:
			// The number is checked with MatchesTool.isMobile before any reset request is sent;
			// otherwise only a toast is shown.
			mobile = et_jd_name.getText().toString();
			if (!TextUtils.isEmpty(mobile) && MatchesTool.isMobile(mobile)) {
				getOperatorResetPwdMessage(mobile);
			} else {
				ToastManager.showNDebug("请输入正确的手机号码");
			}
			break;
		// 拨打服务电话
		case R.id.tv_operator_phone:
			CommUtils.dialCall(ctx, getString(R.string.service_phone));
			break;
		// Unlike the carrier button, this path sends the fields without format checks.
		case R.id.bt_jd_auth:
			AnalyticsUtils.event(ctx, 8);
			getAuthentication(null, null, null);
			break;
		// 手机运营商认证开始
		case R.id.bt_operator_auth:
			mobile = et_jd_name.getText().toString();
			if (!TextUtils.isEmpty(mobile) && MatchesTool.isMobile(mobile)) {
				AnalyticsUtils.event(ctx, 9);
				getAuthentication(null, null, null);
			} else {
				ToastManager.showNDebug("请输入正确的手机号码");
			}
			break;
			// 返回按钮
		case R.id.iv_back:
			ActivityJumpManager.finish(this);
			break;

		default:
			break;
		}
	}

	@Override
	public void onSuccess(int reqCode, final String response) {
		switch (reqCode) {
		// 认证
		case RequestCode.Authentication:
			// Parsing and branching run 600 ms later through a Handler. Every branch ends in
			// dismissLoading, so the loading view stays up until then.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					AuthItemListResp authItemListResp = JsonUtil.fromJson(response,
							AuthItemListResp.class);
					processCode = authItemListResp.getProcessCode();
					// 认证成功后返回结果
					if (TextUtils.equals(processCode, "0000")) {
						Intent intent = new Intent();
						intent.putExtra("authResult",authItemListResp.getResultCode());
						setResult(RESULT_AUTH, intent);
						ToastManager.showNDebug("认证成功");
						ActivityJumpManager.finish(ctx);
					} else if (TextUtils.equals(processCode, "001")) {
						if (dialog != null) {
							dialog.cancel();
						}
						ToastManager.showNDebug(authItemListResp.getResultMessage());
					} else if (TextUtils.equals(processCode, "002")) {
						showMsgCode("短信验证码已发送，请查收", processCode, "请输入短信验证码");
						ToastManager.showNDebug(authItemListResp.getResultMessage());
					} else if (TextUtils.equals(processCode, "003")) {
						showMsgCode("请输入查询密码", processCode, "请输入查询密码");
						ToastManager.showNDebug(authItemListResp.getResultMessage());
					} else {
						if (dialog != null) {
							dialog.cancel();
						}
						ToastManager.showNDebug(authItemListResp.getResultMessage());
					}
					dismissLoading();
				}
			}, 600);
			break;

		// 发送获取重置密码信息请求
		case RequestCode.OperatorResetPwdMessage:
			OperatorResetPwdResp operatorResetPwdResp = JsonUtil.fromJson(response,
					OperatorResetPwdResp.class);
			MobileResetPwdInfo info = operatorResetPwdResp.getMobileResetPwd();
			String provinceName = info.getProvinceName();
			String servicephone = info.getServiceNo();
			String tipsMessage = info.getTipsMessage();
			String messageTemplate = info.getMessageTemplate();
			String mobileType = info.getMobileType();
			// A missing province becomes "", so the dialogs always receive a non-null name. The
			// other fields pass through unchanged.
			provinceName = TextUtils.isEmpty(provinceName) ? "" : provinceName;
			// 重置密码的方式（1 短信 2 拨打电话，3 无)
			String recommendMethod = info.getRecommendMethod();
			if (TextUtils.equals(recommendMethod, "1")) {
				showDialogMsg(provinceName, mobileType, servicephone,
						tipsMessage, messageTemplate);
			} else if (TextUtils.equals(recommendMethod, "2")) {
				showDialogPhone(provinceName, mobileType, servicephone,
						tipsMessage, messageTemplate);
			} else if (TextUtils.equals(recommendMethod, "3")) {
				ToastManager.showNDebug(messageTemplate);
			} else {
				ToastManager.showNDebug(messageTemplate);
			}
			break;

		default:
			break;
		}

	}

	/**
	 * 显示输入验证码弹窗
	 *
	 * @param title
	 *            弹窗标题
	 * @param processCode
	 *            流程码
	 * @param hint
	 *            输入框提示
	 */
	private void showMsgCode(String title, final String processCode,
			String hint) {
		// Any previous dialog is cancelled before the new one is stored in the dialog field, so at
		// most one is tracked.
		View v = getLayoutInflater().inflate(R.layout.dialog_msg_code, null);
		if (dialog != null) {
			dialog.cancel();
		}
		dialog = new CommAlertDialog.Builder(this, v);
		dialog.build();
		TextView tv_msg = (TextView) v.findViewById(R.id.tv_msg);
		tv_msg.setText(title);
		final EditTextWithDel et_msg_code = (EditTextWithDel) v
				.findViewById(R.id.et_msg_code);
		et_msg_code.setHint(hint);
		final Button btn_submit_msg_code = (Button) v
				.findViewById(R.id.btn_submit_msg_code);
		btn_submit_msg_code.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The typed text goes as the SMS code, or, in the query-password step (003), as the
				// query password. The dialog's own process code selects the step.
				String code = et_msg_code.getText().toString();
				if (TextUtils.equals(processCode, "003")) {
					getAuthentication(null, processCode, code);
				} else {
					getAuthentication(code, processCode, null);
				}
			}
		});
		// The submit button is enabled only for 6 or more characters: a 6-digit code enables it
		// and 5 digits leave it disabled.
		et_msg_code.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				btn_submit_msg_code.setEnabled(s.toString().length() > 5);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				// beforeTextChanged sees the pre-edit text; the onTextChanged call that follows
				// sets the final state.
				btn_submit_msg_code.setEnabled(s.toString().length() > 5);
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * 显示拨打电话重置密码提示框
	 *
	 * @param provinceName
	 * @param mobileType
	 * @param servicephone
	 * @param tipsMessage
	 * @param messageTemplate
	 */
	private void showDialogPhone(String provinceName, String mobileType,
			String servicephone, String tipsMessage, String messageTemplate) {
		// Fresh info object holding only the five passed fields; recommendMethod is not copied,
		// since the dial dialog was already chosen.
		MobileResetPwdInfo info = new MobileResetPwdInfo();
		info.setProvinceName(provinceName);
		info.setMobileType(mobileType);
		info.setTipsMessage(tipsMessage);
		info.setMessageTemplate(messageTemplate);
		info.setServiceNo(servicephone);
		ResetServicePswUtil.showDialDialog(ctx, info);
	}

	/**
	 * 显示发送短信重置密码提示框
	 *
	 * @param provinceName
	 * @param mobileType
	 * @param servicephone
	 * @param tipsMessage
	 * @param messageTemplate
	 */
	private void showDialogMsg(String provinceName, String mobileType,
			String servicephone, String tipsMessage, String messageTemplate) {
		// Same copy as showDialogPhone, but the SMS variant of the reset dialog is shown.
		MobileResetPwdInfo info = new MobileResetPwdInfo();
		info.setProvinceName(provinceName);
		info.setMobileType(mobileType);
		info.setTipsMessage(tipsMessage);
		info.setMessageTemplate(messageTemplate);
		info.setServiceNo(servicephone);
		ResetServicePswUtil.showSMSDialog(ctx, info);
	}

	@Override
	public void onLogout(String code, String msg) {
		// Clears loading and shows the message first; reLogin follows 600 ms later so the toast
		// appears before leaving.
		dismissLoading();
		ToastManager.showNDebug(msg);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				reLogin();
			}
		}, 600);
	}

	@Override
	public void onFail(int reqCode, String code, String msg) {
		// Any failed request ends the loading view and shows the message. An open code dialog
		// stays, so the user can resubmit.
		dismissLoading();
		ToastManager.showNDebug(msg);
	}

}
