/*
 * Shows loan-purpose options from ParamsInfo, one per row, in the adapter_select_use layout shared
 * with SelectPeriodAdapter; only each item's value text is displayed.
 */
package com.rentato.guanjia.easyloan.adapter;

import android.content.Context;
import android.widget.TextView;

import com.rentato.guanjia.easyloan.R;
import com.rentato.guanjia.easyloan.model.ParamsInfo;
import com.rentato.guanjia.easyloan.pullview.BaseRecyclerAdapter;
import com.rentato.guanjia.easyloan.pullview.BaseRecyclerHolder;

import java.util.List;

/**
 * @Description: 选择用途适配器
 */

public class SelectUseAdapter extends BaseRecyclerAdapter<ParamsInfo> {


    public SelectUseAdapter(Context context, List<ParamsInfo> list) {
        super(context, list, R.layout.adapter_select_use);
    }

    /**
     * Neither comparison callback ever reports a match, so whenever the base class compares lists,
     * every option counts as changed.
     */
    @Override
    protected boolean areItemsTheSame(ParamsInfo oldItem, ParamsInfo newItem) {
        return false;
    }

    @Override
    protected boolean areContentsTheSame(ParamsInfo oldItem, ParamsInfo newItem) {
        return false;
    }

    @Override
    protected void convert(BaseRecyclerHolder holder, ParamsInfo item, int position, boolean payload) {
        TextView tv_usename = holder.getView(R.id.tv_usename);
        // Only getValue() is shown. A null value shows as an empty row, because TextView.setText
        // treats null as empty text.
        tv_usename.setText(item.getValue());

    }

}
