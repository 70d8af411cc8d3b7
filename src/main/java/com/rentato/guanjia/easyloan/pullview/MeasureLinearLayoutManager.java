/*
 * Replaces automatic measuring with its own pass. For a vertical list it measures the first rows
 * one by one and adds their heights, margins and decorations, counting only a fraction of the last
 * row when maxItems is not whole. The parent's height mode can still force or cap that sum.
 */
package com.rentato.guanjia.easyloan.pullview;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 竖直列表的高度随内容变化，但最多显示 maxItems 行（可为小数，如 3.5 行），超出部分滚动。
 * 高度由 onMeasure 按前几行的实际高度算出（不用 RecyclerView 的自动测量）。
 */
public class MeasureLinearLayoutManager extends LinearLayoutManager {

    private final float mMaxItems;
    private final Rect mDecorRect = new Rect();

    public MeasureLinearLayoutManager(Context context, int orientation, boolean reverseLayout, float maxItems) {
        super(context, orientation, reverseLayout);
        mMaxItems = maxItems;
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return false;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int itemCount = state.getItemCount();
        // Horizontal lists and empty lists fall back to the default measuring.
        if (getOrientation() != VERTICAL || itemCount == 0) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        // Rows are measured at the list width minus its horizontal padding, the same way a
        // MATCH_PARENT child would be.
        int childWidthSpec = getChildMeasureSpec(widthSize, widthMode, getPaddingLeft() + getPaddingRight(),
                RecyclerView.LayoutParams.MATCH_PARENT, true);
        // Example: maxItems 3.5 gives 4 rows to measure. Rows 0 to 2 add their full height and row
        // 3 adds min(1, 3.5 - 3) = 0.5 of its height, so rows of 100 px give 350 px plus padding.
        int rows = (int) Math.ceil(mMaxItems);
        float height = 0;
        int maxChildWidth = 0;
        for (int i = 0; i < itemCount && i < rows; i++) {
            View view = recycler.getViewForPosition(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
            calculateItemDecorationsForChild(view, mDecorRect);
            // An UNSPECIFIED height lets each row report its natural height.
            int childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(childWidthSpec, childHeightSpec);
            int rowHeight = view.getMeasuredHeight() + lp.topMargin + lp.bottomMargin
                    + mDecorRect.top + mDecorRect.bottom;
            maxChildWidth = Math.max(maxChildWidth, view.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
            // 最后一行可能只显示一部分
            float part = Math.min(1f, mMaxItems - i);
            height += rowHeight * part;
            // Each measured view is handed back to the recycler so the layout pass can reuse it.
            recycler.recycleView(view);
        }
        // The fractional sum is truncated toward zero before the vertical padding is added.
        int measuredHeight = (int) height + getPaddingTop() + getPaddingBottom();
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);
        // EXACTLY forces the given height, AT_MOST caps the sum, and UNSPECIFIED keeps the sum
        // unchanged.
        if (heightMode == View.MeasureSpec.EXACTLY) {
            measuredHeight = heightSize;
        } else if (heightMode == View.MeasureSpec.AT_MOST) {
            measuredHeight = Math.min(measuredHeight, heightSize);
        }
        // Width follows the spec unless the mode is UNSPECIFIED. In that case the widest measured
        // row plus padding is used.
        int measuredWidth = widthMode == View.MeasureSpec.UNSPECIFIED
                ? maxChildWidth + getPaddingLeft() + getPaddingRight() : widthSize;
        setMeasuredDimension(measuredWidth, measuredHeight);
    }
}
