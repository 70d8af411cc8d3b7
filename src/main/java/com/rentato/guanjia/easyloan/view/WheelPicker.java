/*
 * Shows a vertical list of items and draws the one nearest the middle in the selected colour.
 * mScrollY is the only scroll state, and it equals position times row height whenever the list is
 * aligned. Dragging changes mScrollY directly. On release the view either starts a Scroller fling
 * or calls snap. computeScroll copies each Scroller position back into mScrollY and calls snap
 * when the animation finishes. snap either starts a short alignment scroll or, once aligned,
 * commits the new position. The setters rebuild mScrollY from the selected position, and row
 * height follows text size.
 */
package com.rentato.guanjia.easyloan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：竖直排列的文字条目，中间一行为选中项（选中颜色）。手指拖动或甩动滚动，
 * 停下后对齐到最近的条目，并在选中项改变时回调 OnItemSelectedListener。
 * 代码用 setSelectedItemPosition 改变选中项时同样回调；setData 不回调。
 * curved 时条目按圆柱面排布：离中间越远越扁、越靠拢。
 */
public class WheelPicker extends View {

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    /**
     * Raw list of any objects; each item is drawn and measured through String.valueOf.
     */
    private List mData = new ArrayList();
    /**
     * Defaults to 7 rows; setVisibleItemCount keeps the count odd.
     */
    private int mVisibleItemCount = 7;
    /**
     * Changed only by setData, setSelectedItemPosition and snap, so it can lag behind the row
     * shown at the center during a scroll.
     */
    private int mSelectedPosition;
    private boolean mCurved;
    private int mItemTextColor = Color.GRAY;
    private int mSelectedItemTextColor = Color.BLACK;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnItemSelectedListener mListener;

    /** 已滚动的距离，选中第 i 项时为 i * 行高 */
    private int mScrollY;
    private final Scroller mScroller;
    /**
     * Obtained on the first touch event and recycled on up or cancel, so it is null between
     * gestures.
     */
    private VelocityTracker mTracker;
    /**
     * Y of the previous touch event; each move scrolls by the distance from it.
     */
    private float mLastY;
    private final int mMinFling;
    private final int mMaxFling;

    /**
     * Default text is 15sp, so at scaledDensity 2 the text is 30px and a row is 66px.
     */
    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(15 * getResources().getDisplayMetrics().scaledDensity);
        mScroller = new Scroller(context);
        ViewConfiguration conf = ViewConfiguration.get(context);
        mMinFling = conf.getScaledMinimumFlingVelocity();
        mMaxFling = conf.getScaledMaximumFlingVelocity();
    }

    public void setData(List data) {
        mData = data;
        // data must not be null because size() is called on it. A position past the new end resets
        // to 0; an empty list also gives 0, since size - 1 is -1.
        if (mSelectedPosition > data.size() - 1) {
            mSelectedPosition = 0;
        }
        // Stops any running fling or snap so computeScroll cannot overwrite the scroll recomputed
        // on the next line; no listener call is made here.
        mScroller.forceFinished(true);
        mScrollY = mSelectedPosition * getItemHeight();
        requestLayout();
        invalidate();
    }

    public void setSelectedItemPosition(int position) {
        int old = mSelectedPosition;
        // Clamped to the list: with 5 items, 9 becomes 4 and -3 becomes 0.
        mSelectedPosition = Math.max(0, Math.min(position, mData.size() - 1));
        mScroller.forceFinished(true);
        mScrollY = mSelectedPosition * getItemHeight();
        invalidate();
        if (mSelectedPosition != old && mListener != null) {
            mListener.onItemSelected(this, mData.get(mSelectedPosition), mSelectedPosition);
        }
    }

    public int getCurrentItemPosition() {
        return mSelectedPosition;
    }

    /** 可见行数，取奇数以便有中间一行 */
    public void setVisibleItemCount(int count) {
        // An even count is rounded up, for example 4 becomes 5, so one row sits exactly in the
        // middle.
        mVisibleItemCount = count % 2 == 0 ? count + 1 : count;
        requestLayout();
        invalidate();
    }

    public void setCurved(boolean curved) {
        mCurved = curved;
        invalidate();
    }

    public void setItemTextColor(int color) {
        mItemTextColor = color;
        invalidate();
    }

    public void setSelectedItemTextColor(int color) {
        mSelectedItemTextColor = color;
        invalidate();
    }

    /** 字号，单位 px */
    public void setItemTextSize(int size) {
        mPaint.setTextSize(size);
        // Row height depends on text size, so mScrollY is recomputed to keep the selected row
        // centered.
        mScrollY = mSelectedPosition * getItemHeight();
        requestLayout();
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    private int getItemHeight() {
        // Truncated to int, so 30px text gives a 66px row.
        return (int) (mPaint.getTextSize() * 2.2f);
    }

    private int getMaxScroll() {
        // The last item centered; 0 for an empty or one-item list.
        return Math.max(0, mData.size() - 1) * getItemHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = 0;
        for (Object item : mData) {
            maxWidth = Math.max(maxWidth, (int) mPaint.measureText(String.valueOf(item)));
        }
        // Width is the widest item's text plus horizontal padding, resolved against the parent's
        // spec.
        int width = resolveSize(maxWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        // Height is the visible rows plus vertical padding, for example 7 × 66 = 462px before
        // padding.
        int height = resolveSize(mVisibleItemCount * getItemHeight() + getPaddingTop() + getPaddingBottom(),
                heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int itemHeight = getItemHeight();
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // 圆柱半径：可见行数铺满半圈
        float radius = mVisibleItemCount * itemHeight / (float) Math.PI;
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // Moves the baseline so the glyphs are vertically centered on y instead of sitting above
        // it.
        float baselineOffset = -(fm.ascent + fm.descent) / 2;
        // One extra row on each side, so partly visible edge rows are drawn while scrolling.
        int half = mVisibleItemCount / 2 + 1;
        // Index of the row nearest the middle, for example mScrollY 100 with 66px rows gives 2.
        int center = Math.round(mScrollY / (float) itemHeight);
        for (int i = center - half; i <= center + half; i++) {
            if (i < 0 || i >= mData.size()) {
                continue;
            }
            // Flat distance of row i from the middle; negative values are above it.
            float offset = i * itemHeight - mScrollY;
            float y = centerY + offset;
            float scale = 1f;
            if (mCurved) {
                // Arc length divided by radius; rows at a quarter turn or beyond would face away,
                // so they are skipped.
                double angle = offset / radius;
                if (Math.abs(angle) >= Math.PI / 2) {
                    continue;
                }
                // Projects the row onto the cylinder. An offset of π/4 × radius gives 45°, so y
                // shifts by about 0.707 × radius and the row is squashed to about 0.707 height.
                y = centerY + (float) (radius * Math.sin(angle));
                scale = (float) Math.cos(angle);
            }
            // Colour depends on the scroll, not on mSelectedPosition: a row within half a row
            // height of the middle is drawn as selected.
            mPaint.setColor(Math.abs(offset) < itemHeight / 2f ? mSelectedItemTextColor : mItemTextColor);
            canvas.save();
            // Squashes only vertically, around the row's own center, so the text stays centered on
            // y.
            canvas.scale(1f, scale, centerX, y);
            canvas.drawText(String.valueOf(mData.get(i)), centerX, y + baselineOffset, mPaint);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are not consumed when there is nothing to scroll.
        if (mData.isEmpty()) {
            return false;
        }
        if (mTracker == null) {
            mTracker = VelocityTracker.obtain();
        }
        mTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from stealing the gesture once it starts here.
                getParent().requestDisallowInterceptTouchEvent(true);
                // A finger landing stops a running fling so dragging takes over from the current
                // spot.
                mScroller.forceFinished(true);
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up (Y decreasing) scrolls forward; clamping keeps the scroll
                // between the first and last item.
                mScrollY = clamp(mScrollY + (int) (mLastY - event.getY()));
                mLastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity in pixels per second, capped at the platform maximum.
                mTracker.computeCurrentVelocity(1000, mMaxFling);
                int velocity = (int) mTracker.getYVelocity();
                mTracker.recycle();
                mTracker = null;
                if (Math.abs(velocity) > mMinFling) {
                    // The velocity is negated because an upward swipe increases mScrollY. The
                    // fling is bounded to the valid range, and snap runs from computeScroll when
                    // it ends.
                    mScroller.fling(0, mScrollY, 0, -velocity, 0, 0, 0, getMaxScroll());
                    invalidate();
                } else {
                    // A slow release aligns right away without a fling.
                    snap();
                }
                break;
        }
        return true;
    }

    private int clamp(int scrollY) {
        return Math.max(0, Math.min(scrollY, getMaxScroll()));
    }

    /** 对齐到最近的条目；已对齐则确认选中 */
    private void snap() {
        int itemHeight = getItemHeight();
        // Rounds to the nearest row: 100 / 66 ≈ 1.52 rounds to 2, giving a target of 132.
        int target = Math.round(mScrollY / (float) itemHeight) * itemHeight;
        if (target != mScrollY) {
            // A 200ms alignment animation. When it ends, computeScroll calls snap again, target
            // then equals mScrollY, and the selection is committed.
            mScroller.startScroll(0, mScrollY, 0, target - mScrollY, 200);
            invalidate();
            return;
        }
        // The aligned scroll divided by row height gives the item index; the listener hears only
        // real changes.
        int position = target / itemHeight;
        if (position != mSelectedPosition) {
            mSelectedPosition = position;
            if (mListener != null) {
                mListener.onItemSelected(this, mData.get(position), position);
            }
        }
    }

    @Override
    public void computeScroll() {
        // An idle scroller ends the redraw loop that the invalidate below keeps going.
        if (mScroller.isFinished()) {
            return;
        }
        mScroller.computeScrollOffset();
        // Clamped so a fling overshoot never leaves mScrollY outside the list.
        mScrollY = clamp(mScroller.getCurrY());
        // Checked after advancing, so the last animation frame triggers alignment or commit.
        if (mScroller.isFinished()) {
            snap();
        }
        invalidate();
    }
}
