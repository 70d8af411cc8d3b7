/*
 * Shows period choices as plain strings, one per row, in the adapter_select_use row layout that
 * SelectUseAdapter also uses.
 */
package com.rentato.guanjia.easyloan.adapter;

import android.content.Context;
import android.widget.TextView;

import com.rentato.guanjia.easyloan.R;
import com.rentato.guanjia.easyloan.pullview.BaseRecyclerAdapter;
import com.rentato.guanjia.easyloan.pullview.BaseRecyclerHolder;

import java.util.List;

/**
 * @Description: 选择期数适配器
 */

public class SelectPeriodAdapter extends BaseRecyclerAdapter<String> {


    public SelectPeriodAdapter(Context context, List<String> list) {
        super(context, list, R.layout.adapter_select_use);
    }

    /**
     * Both comparison callbacks return false, so the base class never treats two period strings as
     * the same item.
     */
    @Override
    protected boolean areItemsTheSame(String oldItem, String newItem) {
        return false;
    }

    @Override
    protected boolean areContentsTheSame(String oldItem, String newItem) {
        return false;
    }

    @Override
    protected void convert(BaseRecyclerHolder holder, String item, int position, boolean payload) {
        TextView tv_usename = holder.getView(R.id.tv_usename);
        // Each string is shown exactly as given, with no suffix or formatting added.
        tv_usename.setText(item);

    }

}
