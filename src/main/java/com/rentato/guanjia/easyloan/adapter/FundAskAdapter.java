/*
 * Binds a read-only list of FieldsInfo rows into the adapter_fund_ask layout through
 * BaseRecyclerAdapter, showing each row's label and value side by side.
 */
package com.rentato.guanjia.easyloan.adapter;

import android.content.Context;
import android.widget.TextView;

import com.rentato.guanjia.easyloan.R;
import com.rentato.guanjia.easyloan.model.FieldsInfo;
import com.rentato.guanjia.easyloan.pullview.BaseRecyclerAdapter;
import com.rentato.guanjia.easyloan.pullview.BaseRecyclerHolder;

import java.util.List;

/**
 * <p>
 * Description:申请资金详情适配器
 * <p>
 */

public class FundAskAdapter extends BaseRecyclerAdapter<FieldsInfo> {

    public FundAskAdapter(Context context, List<FieldsInfo> list) {
        super(context, list, R.layout.adapter_fund_ask);
    }

    /**
     * Both comparison callbacks return false, so whenever the base class compares old and new
     * items, no pair counts as the same.
     */
    @Override
    protected boolean areItemsTheSame(FieldsInfo oldItem, FieldsInfo newItem) {
        return false;
    }

    @Override
    protected boolean areContentsTheSame(FieldsInfo oldItem, FieldsInfo newItem) {
        return false;
    }

    @Override
    protected void convert(BaseRecyclerHolder holder, FieldsInfo item, int position, boolean payload) {
        // The label text comes from getLable(), whereas FundFieldsAdapter reads getLabel() from
        // the same model.
        TextView tv_lable = holder.getView(R.id.tv_lable);
        TextView tv_value = holder.getView(R.id.tv_value);
        tv_lable.setText(item.getLable());
        tv_value.setText(item.getValue());

    }
}
