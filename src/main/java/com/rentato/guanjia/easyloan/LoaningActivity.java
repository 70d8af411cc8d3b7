/*
 * Shows a withdrawal's status from a BillRecordInfo: the requested amount, a notice about the
 * receiving bank card and the creation time. The record comes from the intent extra unless state
 * recovery already supplied it. init caches the three strings, and restoreData repeats the same
 * text updates from them.
 */
package com.rentato.guanjia.easyloan;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentato.guanjia.easyloan.base.ActivityJumpManager;
import com.rentato.guanjia.easyloan.base.BaseCommActivity;
import com.rentato.guanjia.easyloan.model.BillRecordInfo;
import com.rentato.guanjia.easyloan.tools.FormatUtil;

/**
 * 发起借款 loading流程
 */
public class LoaningActivity extends BaseCommActivity {
    private TextView tv_notice;
    private TextView tv_apply_amount;
    private TextView tv_createTime;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_loaning;
    }

    BillRecordInfo billRecordInfo;

    String loanAccountNo, amount, createTime;


    @Override
    protected void init(View v) {

        // The save helper may already have restored billRecordInfo; only if it did not is the
        // intent's "BillRecordInfo" extra read, and that extra may also be missing.
        if (billRecordInfo == null) {
            billRecordInfo = (BillRecordInfo) getIntent().getParcelableExtra("BillRecordInfo");
        }

        ImageView iv_back = (ImageView) v.findViewById(R.id.iv_back);
        iv_back.setImageResource(R.mipmap.icon_back);
        iv_back.setOnClickListener(this);
        TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
        tv_title.setText("提现状态");
        tv_notice = (TextView) v.findViewById(R.id.tv_notice);
        tv_apply_amount = (TextView) v.findViewById(R.id.tv_apply_amount);
        tv_createTime = (TextView) v.findViewById(R.id.tv_createTime);

        // With no record, all three texts keep their layout defaults, and any empty field is
        // skipped; for example, an amount of "500" shows as "500元".
        if (billRecordInfo != null) {
            loanAccountNo = billRecordInfo.getLoanAccountNo();
            amount = billRecordInfo.getAmount();
            createTime = billRecordInfo.getCreateTime();
            if(!TextUtils.isEmpty(amount)){
                tv_apply_amount.setText(amount + "元");
            }
            if (!TextUtils.isEmpty(loanAccountNo)) {
                // The notice says the funds should arrive within one working day and asks the user
                // to watch the card, which is shown through FormatUtil.formatAccountNoLastFour.
                tv_notice.setText("预计1个工作日内到账，请留意\n银行卡(" + FormatUtil.formatAccountNoLastFour(loanAccountNo) + ")资金动向");
            }
            if(!TextUtils.isEmpty(createTime)){
                tv_createTime.setText(FormatUtil.formatDate(createTime));
            }
        }

    }

    @Override
    protected void restoreData() {

        // Uses the strings and views that init cached, with the same rule of setting a text only
        // when its value is non-empty.
        if (!TextUtils.isEmpty(amount)) {
            tv_apply_amount.setText(amount + "元");
        }
        if (!TextUtils.isEmpty(loanAccountNo)) {
            tv_notice.setText("预计1个工作日内到账，请留意\n银行卡(" + FormatUtil.formatAccountNoLastFour(loanAccountNo) + ")资金动向");
        }
        if(!TextUtils.isEmpty(createTime)){
            tv_createTime.setText(FormatUtil.formatDate(createTime));
        }
    }

    @Override
    protected void onNoDoubleClick(View v) {
        // Only the back arrow is handled, since init gave only it this listener.
        switch (v.getId()) {
            case R.id.iv_back:
                ActivityJumpManager.finish(this);
                break;
        }
    }

    /**
     * This screen makes no requests, so the callbacks do nothing.
     */
    @Override
    public void onSuccess(int reqCode, String str) {

    }

    @Override
    public void onLogout(String code, String errInfo) {

    }

    @Override
    public void onFail(int reqCode, String code, String errInfo) {

    }
}
