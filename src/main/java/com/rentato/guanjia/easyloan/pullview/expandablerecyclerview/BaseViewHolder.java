/*
 * Base holder for the expandable list adapter: it keeps the context and its view type (group 1 or
 * child 2), and subclasses name the view ids the adapter attaches click listeners to.
 */
package com.rentato.guanjia.easyloan.pullview.expandablerecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 可展开列表的 ViewHolder。组行和子行各用一种 viewType；
 * getGroupViewResId / getChildViewResId 给出接收点击的 view 的 id。
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    public static final int VIEW_TYPE_GROUP = 1;
    public static final int VIEW_TYPE_CHILD = 2;

    protected Context ctx;
    protected int viewType;

    public BaseViewHolder(Context ctx, View itemView, int viewType) {
        super(itemView);
        this.ctx = ctx;
        this.viewType = viewType;
    }

    public abstract int getChildViewResId();

    public abstract int getGroupViewResId();
}
