/*
 * Result page shown after a failed withdrawal request; it sets the title and offers two exits,
 * where the button goes back to the main screen through backToMain and the back icon only finishes
 * this activity.
 */
package com.rentato.guanjia.easyloan;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentato.guanjia.easyloan.base.ActivityJumpManager;
import com.rentato.guanjia.easyloan.base.BaseCommActivity;

/**
 * 申请提现失败页面
 *
 */
public class ApplyWithdrawalFailActivity extends BaseCommActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.activity_apply_withdrawal_fail;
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
		// Clicks from any other view fall through with no effect.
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

	/**
	 * This class makes no requests, so the network callbacks stay empty.
	 */
	@Override
	public void onFail(int reqCode, String code, String msg) {

	}
}
