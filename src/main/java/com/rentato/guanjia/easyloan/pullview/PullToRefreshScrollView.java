/*
 * Supplies a plain ScrollView as the content. A ScrollView accepts only one direct child, so
 * callers should put a single container inside getRefreshableView().
 */
package com.rentato.guanjia.easyloan.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可下拉刷新的 ScrollView，内容由调用方放进 getRefreshableView()。
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context) {
        return new ScrollView(context);
    }
}
