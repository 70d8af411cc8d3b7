/*
 * Turns a downward drag into a refresh request. onInterceptTouchEvent leaves touches to the
 * content until it is at its top and the finger has moved down by more than the touch slop, then
 * claims the gesture. onTouchEvent grows the header by half the drag distance and, on release,
 * either starts a refresh or collapses the header. mDragging and mDownY are shared by both
 * methods, and mRefreshing stops all touch handling until onRefreshComplete is called.
 */
package com.rentato.guanjia.easyloan.pullview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新容器：竖直的 LinearLayout，上面是刷新头（状态 + 最后更新时间），下面是可刷新的 view。
 * 可刷新的 view 滚到顶部时向下拉，头部随手指展开；拉过阈值松手进入刷新状态并回调
 * onPullDownToRefresh，直到 onRefreshComplete() 收起头部。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        /** 不响应下拉 */
        DISABLED,
        /** 在顶部下拉刷新 */
        PULL_FROM_START
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * The header grows by the finger distance divided by this value, so a 200 px drag opens it 100
     * px.
     */
    private static final float FRICTION = 2.0f;

    private T mRefreshableView;
    private LinearLayout mHeader;
    private TextView mHeaderState;
    private TextView mHeaderTime;
    private Mode mMode = Mode.DISABLED;
    private OnRefreshListener2<T> mListener;
    private boolean mRefreshing;
    private boolean mDragging;
    private float mDownY;
    private int mTouchSlop;
    private int mHeaderHeight;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The refresh threshold and the header's resting height while refreshing: 60 dp in pixels,
        // e.g. 180 px at density 3.
        mHeaderHeight = (int) (60 * getResources().getDisplayMetrics().density);

        mHeader = new LinearLayout(context);
        mHeader.setOrientation(VERTICAL);
        mHeader.setGravity(Gravity.CENTER);
        mHeaderState = new TextView(context);
        mHeaderState.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mHeaderState.setTextColor(Color.GRAY);
        mHeaderState.setText("下拉刷新");
        mHeader.addView(mHeaderState);
        mHeaderTime = new TextView(context);
        mHeaderTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mHeaderTime.setTextColor(Color.GRAY);
        mHeaderTime.setVisibility(GONE);
        mHeader.addView(mHeaderTime);
        mHeader.setVisibility(GONE);
        // The header is added first with height 0, so it sits above the content and takes no space
        // until a drag opens it.
        super.addView(mHeader, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

        mRefreshableView = createRefreshableView(context);
        // Height 0 with weight 1 makes the content fill whatever height the header leaves.
        super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    /** 子类创建可刷新的 view */
    protected abstract T createRefreshableView(Context context);

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener = listener;
    }

    /** 关闭时可刷新的 view 不再显示自己的越界效果 */
    public void setPullToRefreshOverScrollEnabled(boolean enabled) {
        mRefreshableView.setOverScrollMode(enabled ? OVER_SCROLL_IF_CONTENT_SCROLLS : OVER_SCROLL_NEVER);
    }

    public void setLastUpdatedLabel(CharSequence label) {
        // The label is shown after a fixed prefix. The time line stays hidden until this is first
        // called.
        mHeaderTime.setText("最后更新：" + label);
        mHeaderTime.setVisibility(VISIBLE);
    }

    /** 结束刷新，收起头部 */
    public void onRefreshComplete() {
        // The owner must call this after each refresh. Until then mRefreshing keeps all pulls
        // disabled and the header stays open.
        mRefreshing = false;
        mHeaderState.setText("下拉刷新");
        setHeaderHeight(0);
    }

    private boolean isReadyForPullStart() {
        // A pull may start only when the content cannot scroll any further up, meaning it is at
        // its top.
        return !mRefreshableView.canScrollVertically(-1);
    }

    private void setHeaderHeight(int height) {
        LayoutParams lp = (LayoutParams) mHeader.getLayoutParams();
        lp.height = height;
        mHeader.setLayoutParams(lp);
        // Zero height also hides the header, so it takes no layout space.
        mHeader.setVisibility(height > 0 ? VISIBLE : GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While refreshing, or with pulling disabled, touches go straight to the content.
        if (mMode != Mode.PULL_FROM_START || mRefreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - mDownY > mTouchSlop && isReadyForPullStart()) {
                    // mDownY is moved to the point where the gesture is claimed, so the header
                    // opens from zero instead of jumping by the slop distance.
                    mDownY = ev.getY();
                    mDragging = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
        }
        // Returning true takes the rest of the gesture from the child. Later MOVE events then
        // arrive in onTouchEvent.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mMode != Mode.PULL_FROM_START || mRefreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return isReadyForPullStart();
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    return false;
                }
                // Example: a finger 300 px below mDownY gives a 150 px header. Moving back above
                // mDownY clamps the height to 0.
                int height = (int) Math.max(0, (ev.getY() - mDownY) / FRICTION);
                setHeaderHeight(height);
                mHeaderState.setText(height >= mHeaderHeight ? "松开刷新" : "下拉刷新");
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mDragging) {
                    return false;
                }
                mDragging = false;
                LayoutParams lp = (LayoutParams) mHeader.getLayoutParams();
                // A refresh starts only if the header was pulled to at least mHeaderHeight and a
                // listener is set. Otherwise the header collapses.
                if (lp.height >= mHeaderHeight && mListener != null) {
                    // All state is set before the callback, so a listener that calls
                    // onRefreshComplete right away is not undone by these lines.
                    mRefreshing = true;
                    mHeaderState.setText("正在刷新...");
                    setHeaderHeight(mHeaderHeight);
                    mListener.onPullDownToRefresh(this);
                } else {
                    setHeaderHeight(0);
                }
                return true;
        }
        return false;
    }
}
