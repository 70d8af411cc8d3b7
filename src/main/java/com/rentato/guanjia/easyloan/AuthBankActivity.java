/*
 * Binds a bank card for the user held in CommInfo. init loads the supported bank list; the user
 * types or OCR-scans a card number, enters a phone number, asks for an SMS code, and then submits
 * that code to bind. BankCardRequestImp sends each request and answers through onSuccess, keyed by
 * RequestCode, which updates the shared need-bind flag in CommInfo and leaves the screen. userInfo
 * and isNeedAuthBankCard survive recreation and are written back to CommInfo in restoreData.
 */
package com.rentato.guanjia.easyloan;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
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
import com.rentato.guanjia.easyloan.tools.AnalyticsUtils;
import com.rentato.guanjia.easyloan.tools.DialogUtil;
import com.rentato.guanjia.easyloan.tools.FormatUtil;
import com.rentato.guanjia.easyloan.tools.JsonUtil;
import com.rentato.guanjia.easyloan.tools.MatchesTool;
import com.rentato.guanjia.easyloan.tools.OCRUtils;
import com.rentato.guanjia.easyloan.tools.ToastManager;
import com.rentato.guanjia.easyloan.view.EditTextWithDel;
import com.rentato.guanjia.easyloan.view.GetCodeButton;

import java.util.List;

/**
 * 绑定银行卡
 *
 */
public class AuthBankActivity extends BaseCommActivity {
	private TextView tv_title,tv_name,tv_picture,tv_support_bank;
	private EditTextWithDel et_accountno,et_bound_phone,et_msg_code;
	private GetCodeButton btn_auth_code;
	private Button btn_authbank;
	private ImageView iv_back;
	/**
	 * personName and certNo come from userInfo and stay null when it is null, and in that case
	 * they are passed as null to the SMS code request.
	 */
	String personName, certNo, accountNo, mobile,msgCode;
	
	private OCRUtils ocrUtils;
	private BankCardRequestImp bankCardRequestImp;
	
	/**
	 * Bank names joined by commas for the support-list dialog; null until the bank list request
	 * succeeds.
	 */
	String bankNames;

	/**
	 * These initializers read CommInfo when the activity is built, and the save-state helper may
	 * later overwrite them with saved values.
	 */
	UserInfo userInfo=CommInfo.getInstance().getUserInfo();

	boolean isNeedAuthBankCard=CommInfo.getInstance().isNeedAuthBankCard();

	@Override
	protected int getLayoutId() {
		return R.layout.act_auth_bank;
	}
	
	@Override
	protected void init(View rootView){
		bankCardRequestImp=new BankCardRequestImp(this,this);

		iv_back=rootView.findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		tv_title=rootView.findViewById(R.id.tv_title);
		tv_title.setText("绑定银行卡");
		tv_name=rootView.findViewById(R.id.tv_name);
		tv_picture=rootView.findViewById(R.id.tv_picture);
		tv_picture.setOnClickListener(this);
		tv_support_bank=rootView.findViewById(R.id.tv_support_bank);
		tv_support_bank.setOnClickListener(this);
		et_accountno=rootView.findViewById(R.id.et_accountno);
		et_bound_phone=rootView.findViewById(R.id.et_bound_phone);
		et_msg_code=rootView.findViewById(R.id.et_msg_code);
		btn_authbank=rootView.findViewById(R.id.btn_authbank);
		btn_authbank.setOnClickListener(this);
		btn_authbank.setEnabled(true);
		btn_auth_code=rootView.findViewById(R.id.btn_auth_code);
		btn_auth_code.setOnClickListener(this);
		
		if(userInfo!=null){
			personName = userInfo.getPersonName();
			certNo = userInfo.getCertNo();
			tv_name.setText(personName+" "+ FormatUtil.formatCertNo(certNo));
		}

		// A successful scan fills both accountNo and the card field; a failed scan leaves the
		// field as it was.
		ocrUtils=new OCRUtils(this, new OCRUtils.OcrBankResult() {
			@Override
			public void onOcrSuccess(OCRUtils.BcInfo info) {
				accountNo = info.getCardNo();
				et_accountno.setText(accountNo);
			}

			@Override
			public void onOcrFail(int errorCode, String errorMessage) {

			}
		});
		
		// The result arrives in onSuccess under RequestCode.BankList and fills bankNames.
		bankCardRequestImp.requestBankList();
	}

	@Override
	protected void restoreData() {

		// userInfo is written back only when present, and the flag only when it is false, so a
		// true value never overwrites the shared flag.
		if(userInfo!=null){
			CommInfo.getInstance().setUserInfo(userInfo);
		}
		if(!isNeedAuthBankCard) {
			CommInfo.getInstance().setNeedAuthBankCard(isNeedAuthBankCard);			
		}
	}
	
	@Override
	protected void onNoDoubleClick(View v) {
		switch (v.getId()) {
		case R.id.tv_picture:
			ocrUtils.startBankCardIdentify();
			break;
		case R.id.tv_support_bank:
			DialogUtil.showSupportBankList(this,bankNames);
			break;
		case R.id.btn_auth_code:
			accountNo = et_accountno.getText().toString();
			mobile = et_bound_phone.getText().toString();
			requestMobileCodeForBind(accountNo, mobile);
			break;
		case R.id.btn_authbank:
			msgCode = et_msg_code.getText().toString();
			if(!TextUtils.isEmpty(msgCode)) {
				toBind(msgCode);
			} else {
				ToastManager.showNDebug("请输入短信验证码");
			}
			break;	
		case R.id.iv_back:
			ActivityJumpManager.finish(AuthBankActivity.this);
			break;

		}
	}

	private void toBind(String mobileCode) {
		AnalyticsUtils.event(this, 4);
		bankCardRequestImp.requestBind(mobileCode);
	}

	private void requestMobileCodeForBind(String accountNo, String mobile) {
		// The checks run in order, so only the first problem is reported: an empty card number
		// first, then a phone number that MatchesTool rejects.
		if (TextUtils.isEmpty(accountNo)) {
			ToastManager.showNDebug("请输入银行卡号");
		} else if (!MatchesTool.isMobile(mobile)) {
			ToastManager.showNDebug("请输入预留手机号");
		} else {
			bankCardRequestImp.requestMobileCodeForBind(personName, certNo, accountNo, "DC", mobile);
		}
	}

	@Override
	public void onSuccess(int reqCode, String str) {
		switch(reqCode) {
		case RequestCode.BankList:
			BankListResp bankListResp = JsonUtil.fromJson(str, BankListResp.class);
			List<BankInfo> bankList = bankListResp.getBankList();
			// Names are joined with a full-width comma, so banks A and B give "A，B，" and then
			// "A，B" after the trim; an empty list leaves bankNames unchanged.
			StringBuffer sb = new StringBuffer();
			for(BankInfo info:bankList) {
				sb.append(info.getBankName()+"，");
			}
			// drop the trailing separator
			if(sb.length() > 0) {
				bankNames = sb.toString().substring(0, sb.toString().length()-1);
			}
			break;
		case RequestCode.MobileCodeForBind:
			// The countdown starts on every success, before the response is parsed; a send flag of
			// "0" clears the need-bind flag in CommInfo and closes the screen.
			btn_auth_code.startCountDown();
			BankCardResultResp bankCardResultResp = JsonUtil.fromJson(str, BankCardResultResp.class);
			if(TextUtils.equals(bankCardResultResp.getMobileCodeSendFlag(), "0")) {
				isNeedAuthBankCard = false;
				CommInfo.getInstance().setNeedAuthBankCard(isNeedAuthBankCard);
				ActivityJumpManager.finish(AuthBankActivity.this);
			}
			break;
		case RequestCode.Bind:
			// A successful bind clears the shared flag and then opens AuthListActivity.
			isNeedAuthBankCard = false;
			CommInfo.getInstance().setNeedAuthBankCard(isNeedAuthBankCard);
			ActivityJumpManager.gotoActivity(this,AuthListActivity.class,true);
			break;
		}
	}

	@Override
	public void onLogout(String code, String msg) {
		// Shows the server message and then calls the inherited reLogin.
		ToastManager.showNDebug(msg);
		reLogin();
	}


	@Override
	public void onFail(int reqCode, String code, String msg) {
		// Every failed request, whatever its reqCode, only shows the message and changes no state.
		ToastManager.showNDebug(msg);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every activity result, whatever its request code, goes to OCRUtils.
		ocrUtils.handleActivityResult(requestCode, resultCode, data);
	}
}
