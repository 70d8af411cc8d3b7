/*
 * Result page shown after a successful withdrawal request, built like the failure page except that
 * the hardware back key is disabled, so the user can leave only through the button (back to main)
 * or the back icon (finish).
 */
package com.rentato.guanjia.easyloan;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentato.guanjia.easyloan.base.ActivityJumpManager;
import com.rentato.guanjia.easyloan.base.BaseCommActivity;

/**
 * 申请提现成功页面
 *
 */
public class ApplyWithdrawalSuccessActivity extends BaseCommActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.activity_apply_withdrawal_success;
	}
	
	protected void init(View rootView){
		Button btn_back=rootView.findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		ImageView iv_back=rootView.findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		TextView tv_title=rootView.findViewById(R.id.tv_title);
		tv_title.setText("申请提现");
	}

	@Override
	protected void restoreData() {


	}

	@Override
	protected void onNoDoubleClick(View v) {
		// Clicks from any other view are ignored.
		switch(v.getId()){
			case R.id.btn_back:
				backToMain();
				break;
			case R.id.iv_back:
				ActivityJumpManager.finish(this);
				break;
		}

	}

	@Override
	public void onSuccess(int reqCode, String str) {

	}

	@Override
	public void onLogout(String code, String msg) {

	}

	@Override
	public void onFail(int reqCode, String code, String msg) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes KEYCODE_BACK, so the system does not finish the activity; every
		// other key gets the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
