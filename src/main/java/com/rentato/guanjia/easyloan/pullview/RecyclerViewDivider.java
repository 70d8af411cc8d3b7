/*
 * Reserves space after each row in getItemOffsets and paints a filled bar into that space in
 * onDraw. Both methods must agree on the side and the thickness, or the bar will cover content or
 * leave a gap.
 */
package com.rentato.guanjia.easyloan.pullview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 条目分割线。orientation 是线的方向：HORIZONTAL 在每个条目下方画一条横线，
 * VERTICAL 在每个条目右侧画一条竖线；线宽 heightPx，颜色 color。
 */
public class RecyclerViewDivider extends RecyclerView.ItemDecoration {

    private final int mOrientation;
    private final int mDividerHeight;
    private final Paint mPaint;

    public RecyclerViewDivider(Context context, int orientation, int dividerHeight, int dividerColor) {
        mOrientation = orientation;
        mDividerHeight = dividerHeight;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(dividerColor);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // HORIZONTAL adds the thickness below each child, and any other value adds it on the
        // right. The last child gets this gap too.
        if (mOrientation == LinearLayoutManager.HORIZONTAL) {
            outRect.set(0, 0, 0, mDividerHeight);
        } else {
            outRect.set(0, 0, mDividerHeight, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only attached children are visited, so bars are drawn only for rows that are currently
        // laid out.
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == LinearLayoutManager.HORIZONTAL) {
                // The bar starts just past the child's bottom margin and spans the list width
                // inside its padding. For example, a child ending at 120 with margin 0 and
                // thickness 2 gets a bar from 120 to 122.
                int top = child.getBottom() + lp.bottomMargin;
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(),
                        top + mDividerHeight, mPaint);
            } else {
                // The vertical bar starts just past the child's right margin and is only as tall
                // as the child.
                int left = child.getRight() + lp.rightMargin;
                c.drawRect(left, child.getTop(), left + mDividerHeight, child.getBottom(), mPaint);
            }
        }
    }
}
