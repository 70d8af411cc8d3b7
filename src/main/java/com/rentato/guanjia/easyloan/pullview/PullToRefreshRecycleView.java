/*
 * Supplies a plain RecyclerView as the pull-to-refresh content. createRefreshableView runs inside
 * the base constructor, before any field of this subclass is initialized.
 */
package com.rentato.guanjia.easyloan.pullview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 可下拉刷新的 RecyclerView，布局管理器和适配器由调用方设置。
 */
public class PullToRefreshRecycleView extends PullToRefreshBase<RecyclerView> {

    public PullToRefreshRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected RecyclerView createRefreshableView(Context context) {
        return new RecyclerView(context);
    }
}
