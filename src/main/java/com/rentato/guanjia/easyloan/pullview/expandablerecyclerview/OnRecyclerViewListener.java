/*
 * Click callbacks of the expandable adapter; header clicks arrive after the group's expand state
 * has already been toggled.
 */
package com.rentato.guanjia.easyloan.pullview.expandablerecyclerview;

import android.view.View;

/**
 * 可展开列表的点击回调。position 是列表中的位置。
 */
public interface OnRecyclerViewListener {

    interface OnItemClickListener {
        void onGroupItemClick(int position, int groupPosition, View view);

        void onChildItemClick(int position, int groupPosition, int childPosition, View view);
    }
}
