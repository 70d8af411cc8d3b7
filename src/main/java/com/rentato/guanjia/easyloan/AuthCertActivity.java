/*
 * Runs the identity-card step: the user scans the front and back of an ID card through OCRUtils,
 * each accepted side is uploaded, and a real-name request is then sent with the OCR fields and
 * both uploaded files. Each side goes from OCR result to image-number request, to a temp JPEG
 * upload, then to a preview and an entry in pathArray. The field type tells the asynchronous
 * replies which side they belong to, and uploading blocks new side taps meanwhile. A successful
 * real-name reply updates the shared user info and then either finishes, starts a credit-apply
 * init, or moves to the bank-card or auth-list page.
 */
package com.rentato.guanjia.easyloan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentato.guanjia.easyloan.base.ActivityJumpManager;
import com.rentato.guanjia.easyloan.base.BaseCommActivity;
import com.rentato.guanjia.easyloan.base.CommInfo;
import com.rentato.guanjia.easyloan.http.AuthRequestImp;
import com.rentato.guanjia.easyloan.http.CommRequestImp;
import com.rentato.guanjia.easyloan.http.LoanRequestImp;
import com.rentato.guanjia.easyloan.http.RequestCode;
import com.rentato.guanjia.easyloan.model.ProcessModelInfo;
import com.rentato.guanjia.easyloan.model.UploadInfo;
import com.rentato.guanjia.easyloan.model.UserInfo;
import com.rentato.guanjia.easyloan.model.resp.AuthCertResp;
import com.rentato.guanjia.easyloan.model.resp.ImageNoResp;
import com.rentato.guanjia.easyloan.model.resp.UploadFileResp;
import com.rentato.guanjia.easyloan.model.resp.UserCreditApplyInitResp;
import com.rentato.guanjia.easyloan.tools.AnalyticsUtils;
import com.rentato.guanjia.easyloan.tools.ImageUtils;
import com.rentato.guanjia.easyloan.tools.JsonUtil;
import com.rentato.guanjia.easyloan.tools.MatchesTool;
import com.rentato.guanjia.easyloan.tools.OCRUtils;
import com.rentato.guanjia.easyloan.tools.StringTool;
import com.rentato.guanjia.easyloan.tools.TimeUtils;
import com.rentato.guanjia.easyloan.tools.ToastManager;

import exocr.exocrengine.DictManager;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 身份认证
 */
public class AuthCertActivity extends BaseCommActivity implements OCRUtils.OcrIDResult {

	
	/**
	 * Shows the card number; it is filled from the front OCR result and read on submit, with
	 * lowercase x turned to uppercase.
	 */
	private TextView et_id;

	private ImageView iv_cert_front;
	private LinearLayout ll_cert_front;
	private TextView textview1;
	private ImageView iv_cert_back;
	private LinearLayout ll_cert_back;
	private TextView textview2;
	
	private AuthRequestImp authRequestImp;

	private LoanRequestImp loanRequestImp;

	private CommRequestImp commRequestImp;

	private Button bt_sure;

	private OCRUtils ocrUtil;

	/**
	 * Latest OCR result; the image-number and upload replies take the bitmap for the side in type
	 * from it.
	 */
	private OCRUtils.IdInfo mIdInfo;

	private AuthCertActivity activity;

	/**
	 * Side being handled, 1 for front and 2 for back. The 402 and 404 responses read it when they
	 * arrive, so no side is tapped again while they are pending (uploading).
	 */
	private int type = 1;

	/**
	 * True from a side's image-number request until its upload reply or a failure.
	 */
	private boolean uploading;

	/**
	 * Card fields from OCR, sent with the real-name request; name and certno are overwritten on
	 * submit and written into the user info on success. start and end are set only when the back's
	 * end date is 30 or more days away.
	 */
	private String name = "";
	private String certno = "";
	private String sex = "";
	private String nation = "";
	private String birth = "";
	private String address = "";
	private String office = "";
	private String start = "";
	private String end = "";

	/**
	 * Image numbers returned for the front and back, paired with image types P11 and P12 on
	 * submit.
	 */
	private String imageNo1;
	private String imageNo2;
	/**
	 * Uploaded file info keyed by side, 1 or 2; a new upload of a side replaces its entry, and
	 * submission needs both keys.
	 */
	private SparseArray<UploadInfo> pathArray;

	private LinearLayout ll_realname_edit;

	private EditText et_name;

	/**
	 * Snapshots from CommInfo taken when the activity object is built;
	 * AuthCertActivity_SaveStateHelper saves and restores them, and restoreData writes the
	 * restored processModel and userInfo back into CommInfo when they are non-null.
	 */
	boolean realNameAuthComplete = CommInfo.getInstance().isAuthRealNameComplete();

	ProcessModelInfo processModel = CommInfo.getInstance().getProcessModel();

	boolean isNeedAuthBankCard = CommInfo.getInstance().isNeedAuthBankCard();

	boolean isApplyAvailable = CommInfo.getInstance().isApplyAvailable();

	UserInfo userInfo = CommInfo.getInstance().getUserInfo();

	@Override
	protected int getLayoutId() {
		return R.layout.act_cert_auth;
	}

	@Override
	protected void restoreData() {
		if (processModel != null) {
			CommInfo.getInstance().setProcessModel(processModel);
		}

		if (userInfo != null) {
			CommInfo.getInstance().setUserInfo(userInfo);
		}
	}

	@Override
	protected void init(View v) {
		this.activity = this;
		DictManager.InitDict(activity);
		ocrUtil = new OCRUtils(this, this);
		commRequestImp = new CommRequestImp(this, this);
		authRequestImp = new AuthRequestImp(this, this);
		loanRequestImp = new LoanRequestImp(this, this);

		pathArray = new SparseArray<>();

		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("身份认证");
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);

		ll_realname_edit = (LinearLayout) v.findViewById(R.id.ll_realname_edit);
		et_name = (EditText) v.findViewById(R.id.et_name);
		et_id = (TextView) v.findViewById(R.id.et_id);

		iv_cert_front = (ImageView) findViewById(R.id.iv_cert_front);
		ll_cert_front = (LinearLayout) findViewById(R.id.ll_cert_front);
		ll_cert_front.setOnClickListener(this);

		textview1 = (TextView) findViewById(R.id.textview1);

		iv_cert_back = (ImageView) findViewById(R.id.iv_cert_back);
		ll_cert_back = (LinearLayout) findViewById(R.id.ll_cert_back);
		ll_cert_back.setOnClickListener(this);

		textview2 = (TextView) findViewById(R.id.textview2);

		bt_sure = (Button) findViewById(R.id.bt_sure);
		bt_sure.setOnClickListener(this);

		TextView tv_certname = (TextView) findViewById(R.id.tv_certname);
		// With real name already done, the name and number inputs are hidden and the label shows
		// the stored name and number after StringTool.coverString. Only that inserted part is
		// coloured: the span starts at 2, the length of the prefix, and ends where the suffix
		// begins.
		if (realNameAuthComplete) {
			ll_realname_edit.setVisibility(View.GONE);

			String personName = CommInfo.getInstance().getUserInfo().getPersonName();
			String certNo = CommInfo.getInstance().getUserInfo().getCertNo();
			if (!TextUtils.isEmpty(personName) && !TextUtils.isEmpty(certNo)) {
				String str1 = StringTool.coverString(personName, 0, 1);
				String str2 = StringTool.coverString(certNo, 3, certNo.length() - 4);

				String forString = "拍摄";
				String backString = "的身份证";
				String spanStr = forString + str1 + " " + str2 + backString;
				SpannableString spanString = new SpannableString(spanStr);
				ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#118dff"));
				spanString.setSpan(span, forString.length(), (forString + str1 + " " + str2).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv_certname.setText(spanString);
			}
		} else {
			ll_realname_edit.setVisibility(View.VISIBLE);
			tv_certname.setText("拍摄身份证照片");
		}
	}

	@Override
	public void onNoDoubleClick(View v) {
		// While an upload is pending only the side taps are ignored; submit and back still work.
		if (uploading && (v.getId() == R.id.ll_cert_front || v.getId() == R.id.ll_cert_back)) {
			return;
		}
		switch (v.getId()) {
			case R.id.bt_sure:
				//身份认证提交按钮事件统计
				AnalyticsUtils.event(this, 3);
				requestAuthRealName();
				break;
			case R.id.ll_cert_front:
				// type is set before scanning so the later image-number and upload replies know
				// which side they handle.
				type = 1;
				ocrUtil.startIDCardIdentify(true);
				break;
			case R.id.ll_cert_back:
				type = 2;
				ocrUtil.startIDCardIdentify(false);
				break;
			case R.id.iv_back:
				ActivityJumpManager.finish(activity);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every activity result goes to OCRUtils once it exists, so super only sees results that
		// arrive before init has created it.
		if (ocrUtil != null) {
			ocrUtil.handleActivityResult(requestCode, resultCode, data);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onSuccess(int reqCode, String content) {
		switch (reqCode) {
			case RequestCode.ImageNo: // image number
				ImageNoResp imageNoResp = JsonUtil.fromJson(content, ImageNoResp.class);
				// The image number becomes the temp file's name prefix; the side's bitmap is
				// written there and uploaded, and an IO failure clears uploading so the user can
				// retry.
				if (type == 1) { // front
					imageNo1 = imageNoResp.getImageNo();
					File imgFile = null;
					try {
						imgFile = File.createTempFile(imageNo1, ".jpg");
						imgFile.deleteOnExit();
						Bitmap bitmap = mIdInfo.getFrontImage();
						ImageUtils.saveBitmapToFile(bitmap, imgFile);
						commRequestImp.requestUploadFile(imgFile);
					} catch (IOException e) {
						uploading = false;
						e.printStackTrace();
					}

				} else if (type == 2) { // back
					imageNo2 = imageNoResp.getImageNo();
					File imgFile2 = null;
					try {
						imgFile2 = File.createTempFile(imageNo2, ".jpg");
						imgFile2.deleteOnExit();
						Bitmap bitmap = mIdInfo.getBackImage();
						ImageUtils.saveBitmapToFile(bitmap, imgFile2);
						commRequestImp.requestUploadFile(imgFile2);
					} catch (IOException e) {
						uploading = false;
						e.printStackTrace();
					}
				}
				break;
			case RequestCode.UploadFile: // file upload
				// Shows the uploaded side's bitmap in place of its hint text, then records the
				// upload under key type.
				if (type == 1) { // front
					textview1.setVisibility(View.GONE);
					iv_cert_front.setImageBitmap(mIdInfo.getFrontImage());
				} else if (type == 2) { // back
					textview2.setVisibility(View.GONE);
					iv_cert_back.setImageBitmap(mIdInfo.getBackImage());
				}
				UploadFileResp resp = JsonUtil.fromJson(content, UploadFileResp.class);
				UploadInfo uploadInfo = resp.getUploadFile();
				pathArray.put(type, uploadInfo);
				uploading = false;
				break;
			case RequestCode.AuthRealName: // real name authentication
				AuthCertResp authCertResp = JsonUtil.fromJson(content, AuthCertResp.class);
				//是否已存在该身份证相关的用户
				String existCertNo = authCertResp.getExistCertNo();

				// name and certno hold the values sent by requestAuthRealName, so the stored user
				// info now matches what was submitted.
				userInfo.setPersonName(name);
				userInfo.setCertNo(certno);
				CommInfo.getInstance().setUserInfo(userInfo);
				ToastManager.showNDebug("身份认证成功");

				// An existCertNo of "1" finishes the page, skipping both the credit-apply step and
				// the next page.
				if(TextUtils.equals(existCertNo, "1")){
					ActivityJumpManager.finish(this);
				} else {
					//是否还有额度申请权限
					if (isApplyAvailable) {
						loanRequestImp.requestUserCreditApplyInit();
					} else {
						toNextPage();
					}
				}

				break;
			case RequestCode.UserCreditApplyInit: // credit apply init
				UserCreditApplyInitResp userCreditApplyInitResp = JsonUtil.fromJson(content, UserCreditApplyInitResp.class);
				String applyNo = userCreditApplyInitResp.getApplyNo();
				String addStatus = userCreditApplyInitResp.getStatus();
				// STATUS_1 shows the server's message and finishes, STATUS_2 finishes without a
				// message, and any other status saves the apply number before going on.
				if(TextUtils.equals(addStatus, UserCreditApplyInitResp.STATUS_1)){
					ToastManager.showNDebug(userCreditApplyInitResp.getStatusMessage());
					ActivityJumpManager.finish(this);
				} else if(TextUtils.equals(addStatus, UserCreditApplyInitResp.STATUS_2)){
					ActivityJumpManager.finish(this);
				} else {
					//保存申请编号
					CommInfo.getInstance().setApplyNo(applyNo);
					toNextPage();
				}
				break;
		}
	}

	@Override
	public void onLogout(String status, String content) {
		// Both failure paths clear uploading, whatever request failed, so the side taps work
		// again.
		uploading = false;
		ToastManager.showNDebug(content);
		reLogin();
	}

	@Override
	public void onFail(int reqCode, String status, String content) {
		uploading = false;
		ToastManager.showNDebug(content);
	}


	@Override
	public void onOcrSuccess(int type, OCRUtils.IdInfo info) {
		// The parameter type shadows the field; the later replies read the field, which was set at
		// tap time.
		mIdInfo = info;
		if (type == 1) {
			name = info.getName();
			certno = info.getCardnum();
			sex = info.getSex();
			nation = info.getNation();
			birth = info.getBirth();
			address = info.getAddress();

			// With real name done, a front scan is accepted only if its name and number match the
			// stored ones, ignoring case; otherwise a toast asks for that person's card, built
			// from the same covered name and number as the label, and nothing is uploaded.
			if (realNameAuthComplete) {
				if (checkEquals(name, certno)) {
					uploading = true;
					commRequestImp.requestImageNo("GP");
				} else {
					String personName = CommInfo.getInstance().getUserInfo().getPersonName();
					String certNo = CommInfo.getInstance().getUserInfo().getCertNo();
					if (!TextUtils.isEmpty(personName) && !TextUtils.isEmpty(certNo)) {
						String str1 = StringTool.coverString(personName, 0, 1);
						String str2 = StringTool.coverString(certNo, 3, certNo.length() - 4);

						String forString = "请扫描";
						String backString = "的身份证";
						String spanStr = forString + str1 + " " + str2 + backString;
						ToastManager.showNDebug(spanStr);
					}
				}
			} else {
				// Otherwise the OCR name and number fill the inputs that are read on submit.
				et_name.setText(name);
				et_id.setText(certno);
				uploading = true;
				commRequestImp.requestImageNo("GP");
			}
		} else if (type == 2) {
			try {
				office = info.getOffice();

				String strValidate = info.getValiddate();
				// The validity text is "start-end"; an end of "长期" means no expiry. A text without
				// an end, from a partial scan, is handled as one that does not parse.
				if (strValidate == null || strValidate.split("-").length < 2) {
					throw new ParseException(strValidate, 0);
				}
				String strEnd = strValidate.split("-")[1];
				// Example: "20200101-20300101" gives strEnd "20300101", parsed as
				// "20300101235959". TimeUtils gives the day difference from now: 0 or less is
				// refused as expired and 1 to 29 as expiring soon, each with a toast; 30 or more
				// records start and end and uploads.
				if (!TextUtils.equals(strEnd, "长期")) {
					String et = strEnd + "235959";
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddhhmmss");
					long endTime = sdf.parse(et).getTime();
					long startTime = System.currentTimeMillis();
					long diff = TimeUtils.getTimeDifferenceDay(startTime, endTime);
					if (diff <= 0) {
						ToastManager.showNDebug("身份证已过期，请换领后上传");
					} else if (diff > 0 && diff < 30) {
						ToastManager.showNDebug("身份证即将过期，请换领后上传");
					} else {
						String validate = info.getValiddate();
						start = validate.split("-")[0];
						end = validate.split("-")[1];
						uploading = true;
						commRequestImp.requestImageNo("GP");
					}
				} else {
					// A no-expiry card is uploaded without setting start and end.
					uploading = true;
					commRequestImp.requestImageNo("GP");
				}
			} catch (ParseException e) {
				// A parse failure only prints the trace, with no toast and no upload.
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onOcrFail(int errorCode, String errorMessage) {
		ToastManager.showNDebug(errorMessage);
	}

	/**
	 * 身份认证 请求
	 */
	private void requestAuthRealName() {
		// With real name done the stored values are submitted; otherwise the inputs are read, and
		// both must pass the Chinese-name and ID-number format checks.
		if (realNameAuthComplete) {
			name = CommInfo.getInstance().getUserInfo().getPersonName();
			certno = CommInfo.getInstance().getUserInfo().getCertNo();
		} else {
			name = et_name.getText().toString();
			certno = et_id.getText().toString().replace("x", "X");
		}
		if (!MatchesTool.isChinese(name)) {
			ToastManager.showNDebug("姓名输入格式有误，请重新输入");
			return;
		}
		if (!MatchesTool.isIdcard(certno)) {
			ToastManager.showNDebug("身份证号格式有误，请重新输入");
			return;
		}

		// Since only keys 1 and 2 are ever put, size 2 means both sides exist, and the loop builds
		// the entries front first. Each entry pairs the side's image number and type with the
		// uploaded fid, and the list is sent as JSON.
		if (pathArray.size() == 2) {
			List<Map<String, String>> list = new ArrayList<>();
			for (int i = 1; i <= pathArray.size(); i++) {
				Map<String, String> imgMap = new HashMap<>();
				UploadInfo info = pathArray.get(i);
				String fid = info.getFid();
				if (i == 1) {
					imgMap.put("imageNo", imageNo1);
					imgMap.put("imageType", "P11");
				} else if (i == 2) {
					imgMap.put("imageNo", imageNo2);
					imgMap.put("imageType", "P12");
				}
				imgMap.put("imageUrl", fid);

				list.add(imgMap);
			}

			String imageList = JsonUtil.toJson(list);
			// The sex text from the front scan maps "男" to "1" and "女" to "0"; any other value
			// sends an empty gender.
			String gender = "";
			if (TextUtils.equals(sex, "男")) {
				gender = "1";
			}
			if (TextUtils.equals(sex, "女")) {
				gender = "0";
			}
			authRequestImp.requestAuthRealName(name, certno, gender, nation, birth, address, office, start, end, imageList);
		} else {
			ToastManager.showNDebug("请提供身份证照片");
		}

	}

	/**
	 * True only when name and number are both non-empty and equal, ignoring case, to the stored
	 * user info; a null user info or any empty value gives false.
	 */
	private boolean checkEquals(String name, String no) {
		boolean isEquals = false;
		UserInfo userInfo = CommInfo.getInstance().getUserInfo();
		if (userInfo != null) {
			String personName = userInfo.getPersonName();
			String certNo = userInfo.getCertNo();
			if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(no)
					&& !TextUtils.isEmpty(personName) && !TextUtils.isEmpty(certNo)) {
				if (name.equalsIgnoreCase(personName) && no.equalsIgnoreCase(certNo)) {
					isEquals = true;
				}
			}
		}
		return isEquals;
	}

	private void toNextPage() {
		// Reads the flag from CommInfo rather than from the field, choosing the bank-card page
		// when it is set and the auth-list page otherwise.
		boolean isNeedAuthBankCard = CommInfo.getInstance().isNeedAuthBankCard();
		if (isNeedAuthBankCard) {
			ActivityJumpManager.gotoActivity(AuthCertActivity.this, AuthBankActivity.class, true);
		} else {
			ActivityJumpManager.gotoActivity(AuthCertActivity.this, AuthListActivity.class, true);
		}
	}

}
