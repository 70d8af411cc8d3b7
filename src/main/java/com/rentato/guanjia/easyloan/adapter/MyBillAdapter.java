/*
 * Binds BillRecordInfo rows into the bill list layout: the amount, the number of periods, the loan
 * time, and a status label whose text and colour come from the record's status code.
 */
package com.rentato.guanjia.easyloan.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.TextView;

import com.rentato.guanjia.easyloan.R;
import com.rentato.guanjia.easyloan.model.BillRecordInfo;
import com.rentato.guanjia.easyloan.pullview.BaseRecyclerAdapter;
import com.rentato.guanjia.easyloan.pullview.BaseRecyclerHolder;

import java.util.List;

/**
 * <p>
 * Description:我的账单适配器
 * <p>
 */
public class MyBillAdapter extends BaseRecyclerAdapter<BillRecordInfo> {

    private Context context;

    public MyBillAdapter(Context context, List<BillRecordInfo> list) {
        super(context, list, R.layout.adapter_mybill_item);
        this.context = context;
    }

    /**
     * Both comparison callbacks return true, so whenever the base class compares items, every old
     * and new pair counts as the same item with unchanged contents.
     */
    @Override
    protected boolean areItemsTheSame(BillRecordInfo oldItem, BillRecordInfo newItem) {
        return true;
    }

    @Override
    protected boolean areContentsTheSame(BillRecordInfo oldItem, BillRecordInfo newItem) {
        return true;
    }

    @Override
    protected void convert(BaseRecyclerHolder holder, BillRecordInfo item, int position, boolean payload) {
        TextView tv_apply_amount = holder.getView(R.id.tv_apply_amount);
        TextView tv_applyDateValue = holder.getView(R.id.tv_applyDateValue);
        TextView tv_loanDate = holder.getView(R.id.tv_loanDate);
        TextView tv_loanState = holder.getView(R.id.tv_loanState);
        tv_apply_amount.setText(item.getAmount());
        // The period count is followed by 期 (periods); for example, 12 is shown as "12期".
        tv_applyDateValue.setText(item.getTotalPeriod() + "期");
        // An empty or null loan time clears the text explicitly, so a reused row does not keep the
        // previous record's date.
        if (!TextUtils.isEmpty(item.getLoanTime())) {
            tv_loanDate.setText(item.getLoanTime());
        } else {
            tv_loanDate.setText("");
        }
        // Status 10 shows 待还款 (to repay) in the main colour. 20 shows 已逾期 (overdue) in red. 30
        // shows 已结清 (settled) in light grey. 11 shows a two-line "loan failed, change card" label
        // in red. Any other code, including null, shows 放款中 (disbursing) in the main colour.
        // TextUtils.equals accepts a null status.
        String status = item.getStatus();
        if (TextUtils.equals(status, "10")) {
            tv_loanState.setText("待还款");
            tv_loanState.setTextColor(ContextCompat.getColor(context, R.color.color_text_main));
        } else if (TextUtils.equals(status, "20")) {
            tv_loanState.setText("已逾期");
            tv_loanState.setTextColor(ContextCompat.getColor(context, R.color.color_text_red));
        } else if (TextUtils.equals(status, "30")) {
            tv_loanState.setText("已结清");
            tv_loanState.setTextColor(ContextCompat.getColor(context, R.color.color_text_gray_light));
        } else if (TextUtils.equals(status, "11")) {
            tv_loanState.setText("放款失败,\n去换卡");
            tv_loanState.setTextColor(ContextCompat.getColor(context, R.color.color_text_red));
        } else {
            tv_loanState.setText("放款中");
            tv_loanState.setTextColor(ContextCompat.getColor(context, R.color.color_text_main));
        }
    }
}
