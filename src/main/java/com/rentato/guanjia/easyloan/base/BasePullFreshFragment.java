/*
 * Fragment counterpart of the pull-to-refresh base: init builds the same fragment_base screen,
 * puts the subclass layout into the scroll view and calls initChild. Here the top-left button
 * shows the personal logo and opens PersonalActivity for a result instead of going back. The root
 * view is kept in parentView so onDestroyView can take it out of its container before the base
 * class drops its reference. Over-scrolling of the inner ScrollView is turned off, and a pull down
 * only updates the last-updated label.
 */
package com.rentato.guanjia.easyloan.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rentato.guanjia.easyloan.PersonalActivity;
import com.rentato.guanjia.easyloan.R;
import com.rentato.guanjia.easyloan.pullview.PullToRefreshBase;
import com.rentato.guanjia.easyloan.pullview.PullToRefreshScrollView;
import com.rentato.guanjia.easyloan.tools.FormatUtil;

/**
 * @Description 包含下拉刷新的
 * @FileName BasePullFreshFragment.java
 */
public abstract class BasePullFreshFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ScrollView> {

    protected ImageView iv_back;
    protected TextView tv_title;
    private PullToRefreshScrollView pull_scrollview;
    private ScrollView scrollview;
    /**
     * Same view as BaseFragment's root; it is set in init and used again in onDestroyView.
     */
    public View parentView;

    // 子类layout的id
    protected abstract int getChildLayoutId();

    // 初始化子view
    protected abstract void initChild(View child);

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_base;
    }

    @Override
    protected void init(View v) {
        parentView = v;
        iv_back = (ImageView) v.findViewById(R.id.iv_back);
        iv_back.setImageResource(R.mipmap.icon_personal_logo);
        iv_back.setOnClickListener(this);
        tv_title = (TextView) v.findViewById(R.id.tv_title);
        pull_scrollview = (PullToRefreshScrollView) v.findViewById(R.id.pull_scrollview);
        // 设置下拉属性
        pull_scrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // Only pull-down refreshing is enabled by the mode above, so onPullUpToRefresh stays
        // unused in practice.
        pull_scrollview.setOnRefreshListener(this);
        scrollview = pull_scrollview.getRefreshableView();
        // Turns off the scroll view's own over-scroll effect so it does not compete with the pull
        // gesture.
        scrollview.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);
        scrollview.setFillViewport(true);
        scrollview.removeAllViews();
        // getActivity() is usable here because init is called from onCreateView while the fragment
        // is attached.
        View childView = LayoutInflater.from(getActivity()).inflate(getChildLayoutId(),null);
        scrollview.addView(childView);
        initChild(childView);
    }

    public void setTitleText(String text){
        // Only valid after init has found tv_title.
        tv_title.setText(text);
    }

    public void setLastUpdateTime() {
        String text = FormatUtil.formatDateTime(System.currentTimeMillis(), "MM-dd HH:mm");
        pull_scrollview.setLastUpdatedLabel(text);
    }

    @Override
    public void onDestroyView() {
        ((ViewGroup) parentView.getParent()).removeView(parentView);
        // By this point the root has been removed from its container, then the base class clears
        // its own reference.
        super.onDestroyView();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Only the label changes; subclasses override to reload data.
        setLastUpdateTime();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

    }

    protected PullToRefreshScrollView getRefreshView() {
        return pull_scrollview;
    }

    @Override
    public void onNoDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Request code 603 identifies this launch when the result comes back through
                // onActivityResult, which BaseFragment passes straight to super.
                ActivityJumpManager.gotoActivityFromFragmentForResult(BasePullFreshFragment.this, PersonalActivity.class, 603);
                break;
        }
    }
}
