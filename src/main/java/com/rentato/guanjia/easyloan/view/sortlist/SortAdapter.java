/*
 * Binds SortModel items to rows built in code. Each row is a vertical LinearLayout whose child 0
 * is the group header and child 1 is the name, and convert depends on that order. A header is
 * shown only on the first item of its group, found by scanning the list with
 * getPositionForSection. The list therefore needs to be sorted by group for each header to appear
 * once. The diff callbacks count items as the same only by identity, and treat contents as equal
 * when the names match.
 */
package com.rentato.guanjia.easyloan.view.sortlist;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentato.guanjia.easyloan.pullview.BaseRecyclerAdapter;
import com.rentato.guanjia.easyloan.pullview.BaseRecyclerHolder;

import java.util.List;

/**
 * 城市列表适配器。每组第一项上方显示该组字母；条目 view 在代码里创建
 * （竖直 LinearLayout：字母标题 TextView + 城市名 TextView）。
 */
public class SortAdapter extends BaseRecyclerAdapter<SortModel> {

    public SortAdapter(Context context, List<SortModel> list) {
        super(context, list, 0);
    }

    @Override
    protected View createItemView(ViewGroup parent) {
        // dp to px: at density 3, the 15dp side padding becomes 45px.
        float density = mContext.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView tvLetter = new TextView(mContext);
        tvLetter.setBackgroundColor(Color.parseColor("#f2f2f2"));
        tvLetter.setTextColor(Color.GRAY);
        tvLetter.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tvLetter.setPadding((int) (15 * density), (int) (4 * density), 0, (int) (4 * density));
        root.addView(tvLetter, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView tvName = new TextView(mContext);
        tvName.setTextColor(Color.parseColor("#333333"));
        tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tvName.setPadding((int) (15 * density), (int) (12 * density), 0, (int) (12 * density));
        root.addView(tvName, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    protected void convert(BaseRecyclerHolder holder, SortModel item, int position, boolean payload) {
        // Children are read back by index in the order createItemView added them.
        LinearLayout root = (LinearLayout) holder.itemView;
        TextView tvLetter = (TextView) root.getChildAt(0);
        TextView tvName = (TextView) root.getChildAt(1);
        // 该项是所在组的第一项时显示组字母
        if (position == getPositionForSection(item.getSortLetters().charAt(0))) {
            tvLetter.setVisibility(View.VISIBLE);
            tvLetter.setText(item.getSortLetters());
        } else {
            // GONE rather than hidden so the header takes no space; visibility is reset on every
            // bind because row views are reused.
            tvLetter.setVisibility(View.GONE);
        }
        tvName.setText(item.getName());
    }

    @Override
    protected boolean areItemsTheSame(SortModel oldItem, SortModel newItem) {
        return oldItem == newItem;
    }

    @Override
    protected boolean areContentsTheSame(SortModel oldItem, SortModel newItem) {
        // Compares names only; oldItem's name must be non-null.
        return oldItem.getName().equals(newItem.getName());
    }

    /** 某个字母的组在列表中第一次出现的位置，没有该组时返回 -1 */
    public int getPositionForSection(int section) {
        // Linear scan on each call, so binding costs time proportional to list length. The
        // upper-cased first character is compared with section as a char code, for example 'B' is
        // 66.
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getSortLetters().toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }
}
