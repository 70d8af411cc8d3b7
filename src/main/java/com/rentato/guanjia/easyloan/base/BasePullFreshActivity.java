/*
 * Activity base that shows the shared fragment_base screen: a back button, a title and a
 * pull-to-refresh scroll view into which the subclass's own layout is placed. init finds these
 * views, configures pull-down-only refreshing, inflates getChildLayoutId into the scroll view and
 * then calls initChild. A pull down only stamps the last-updated label; pulling up and the three
 * response callbacks do nothing here. The back button finishes the activity through
 * ActivityJumpManager.
 */
package com.rentato.guanjia.easyloan.base;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rentato.guanjia.easyloan.R;
import com.rentato.guanjia.easyloan.pullview.PullToRefreshBase;
import com.rentato.guanjia.easyloan.pullview.PullToRefreshScrollView;
import com.rentato.guanjia.easyloan.tools.FormatUtil;

/**
 * @Description 包含下拉刷新的
 * @FileName BasePullFreshActivity.java
 */
public abstract class BasePullFreshActivity extends BaseCommActivity implements PullToRefreshBase.OnRefreshListener2<ScrollView> {

    protected ImageView iv_back;
    protected TextView tv_title;
    private PullToRefreshScrollView pull_scrollview;
    private ScrollView scrollview;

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
        iv_back = (ImageView) v.findViewById(R.id.iv_back);
        iv_back.setImageResource(R.mipmap.icon_back);
        iv_back.setOnClickListener(this);
        tv_title = (TextView) v.findViewById(R.id.tv_title);
        pull_scrollview = (PullToRefreshScrollView) v.findViewById(R.id.pull_scrollview);
        pull_scrollview.setOnRefreshListener(this);
        // The inner ScrollView is what the child layout is added to, not the pull wrapper itself.
        scrollview = pull_scrollview.getRefreshableView();
        // 设置下拉属性
        pull_scrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pull_scrollview.setPullToRefreshOverScrollEnabled(false);
        scrollview.setFillViewport(true);
        // A ScrollView accepts only one direct child, so anything it already holds is removed
        // before the subclass layout is added.
        scrollview.removeAllViews();
        View childView = LayoutInflater.from(this).inflate(getChildLayoutId(),null);
        scrollview.addView(childView);
        // Runs after the child is attached, so the subclass can look up and set up its views here.
        initChild(childView);
    }


    /**
     * These response callbacks are empty; a subclass that makes requests must override them to
     * react to results.
     */
    @Override
    public void onSuccess(int reqCode, String data) {
    }

    @Override
    public void onLogout(String code, String msg) {
    }

    @Override
    public void onFail(int reqCode, String code, String msg) {
    }

    public void setLastUpdateTime() {
        // Label shows month-day and 24-hour hour:minute of the current time.
        String text = FormatUtil.formatDateTime(System.currentTimeMillis(), "MM-dd HH:mm");
        pull_scrollview.setLastUpdatedLabel(text);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Only refreshes the label; any data reload belongs to a subclass override.
        setLastUpdateTime();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

    }

    /**
     * Gives subclasses access to the private pull view, for example to change its mode or state.
     */
    protected PullToRefreshScrollView getRefreshView() {
        return pull_scrollview;
    }

    @Override
    public void onNoDoubleClick(View v) {
        // Only the back button is handled; other ids fall through, so subclasses override to
        // handle their own views.
        switch (v.getId()) {
            case R.id.iv_back:
                ActivityJumpManager.finish(this);
                break;
        }
    }
}
