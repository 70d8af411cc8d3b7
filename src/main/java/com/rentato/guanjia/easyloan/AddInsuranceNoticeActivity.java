/*
 * Static notice screen that sets its title, lets the long notice text scroll, and closes when the
 * back icon is tapped; it sends no requests, so the network callbacks are left empty.
 */
package com.rentato.guanjia.easyloan;

import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentato.guanjia.easyloan.base.ActivityJumpManager;
import com.rentato.guanjia.easyloan.base.BaseCommActivity;

/**
 * 投保须知
 *
 */
public class AddInsuranceNoticeActivity extends BaseCommActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.activity_addinsurancenotice;
	}
	protected void init(View rootView){
		TextView tv_title=rootView.findViewById(R.id.tv_title);
		tv_title.setText("借款人意外险");
		TextView tv_insurance_notice=rootView.findViewById(R.id.tv_insurance_notice);
		// ScrollingMovementMethod lets the TextView scroll long text inside its own bounds instead
		// of needing a ScrollView.
		tv_insurance_notice.setMovementMethod(ScrollingMovementMethod.getInstance());
		ImageView iv_back=rootView.findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
	}

	@Override
	protected void restoreData() {


	}

	@Override
	protected void onNoDoubleClick(View v) {
		// Only the back icon is handled; clicks from any other view do nothing.
		switch (v.getId()){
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

}
