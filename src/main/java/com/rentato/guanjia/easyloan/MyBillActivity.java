/*
 * Lists the user's current loans in a pull-to-refresh list and opens a different screen for each
 * loan according to its status. Every load clears the shared dataList, notifies the adapter and
 * then requests the loans. The reply refills the list or, when empty, shows an empty view whose
 * button returns to the main screen. Pull-down refresh and returns from screens started with
 * REFRESH both reload through the same method. Each reply path, whether success, failure or
 * logout, first ends the refresh animation.
 */
package com.rentato.guanjia.easyloan;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentato.guanjia.easyloan.adapter.MyBillAdapter;
import com.rentato.guanjia.easyloan.base.ActivityJumpManager;
import com.rentato.guanjia.easyloan.base.BaseCommActivity;
import com.rentato.guanjia.easyloan.http.LoanRequestImp;
import com.rentato.guanjia.easyloan.http.RequestCode;
import com.rentato.guanjia.easyloan.http.core.HttpUrl;
import com.rentato.guanjia.easyloan.http.core.OkHttpClientManager;
import com.rentato.guanjia.easyloan.model.BillRecordInfo;
import com.rentato.guanjia.easyloan.model.resp.BillRecordResp;
import com.rentato.guanjia.easyloan.pullview.BaseRecyclerAdapter;
import com.rentato.guanjia.easyloan.pullview.PullToRefreshBase;
import com.rentato.guanjia.easyloan.pullview.PullToRefreshRecycleView;
import com.rentato.guanjia.easyloan.pullview.RecyclerViewDivider;
import com.rentato.guanjia.easyloan.tools.AnalyticsUtils;
import com.rentato.guanjia.easyloan.tools.JsonUtil;
import com.rentato.guanjia.easyloan.tools.ToastManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的账单
 */

public class MyBillActivity extends BaseCommActivity implements PullToRefreshBase.OnRefreshListener2<RecyclerView> {
    /**
     * Request code for screens whose return should reload the list; onActivityResult reloads on it
     * whatever the result code.
     */
    private final int REFRESH = 999;

    private LoanRequestImp loanRequestImp;
    private PullToRefreshRecycleView pullToRefreshRecycleView;
    private MyBillAdapter adapter;
    /**
     * The adapter is built on this same list and onItemClick indexes it by position, so it is
     * changed in place and never replaced.
     */
    private List<BillRecordInfo> dataList = new ArrayList<>();
    private View emptyView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mybill;
    }

    @Override
    protected void init(View v) {
        loanRequestImp = new LoanRequestImp(this, this);

        ImageView iv_back = (ImageView) v.findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
        tv_title.setText("账单查询");

        pullToRefreshRecycleView = (PullToRefreshRecycleView) v.findViewById(R.id.pullToRefreshRecycleView);
        // Only pulling from the start is enabled, so only the pull-down callback is used.
        pullToRefreshRecycleView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshRecycleView.setOnRefreshListener(this);
        final RecyclerView recyclerView = pullToRefreshRecycleView.getRefreshableView();
        recyclerView.addItemDecoration(new RecyclerViewDivider(this, LinearLayoutManager.VERTICAL, 1,
                ContextCompat.getColor(this, R.color.divider_color_gray)));
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new MyBillAdapter(this, dataList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position) {
                BillRecordInfo billRecordInfo = dataList.get(position);
                Bundle bundle = new Bundle();
                bundle.putParcelable("BillRecordInfo", billRecordInfo);
                String status = billRecordInfo.getStatus();
                // Statuses 10, 20 and 30 open the bill detail page in WebActivity with the loan
                // number, a fixed organization number and from=app. Status 11 opens the bank card
                // change screen. Both return with REFRESH. Any other status opens LoaningActivity
                // without a result, so the list is not reloaded on return.
                if (TextUtils.equals(status, "10") || TextUtils.equals(status, "20") || TextUtils.equals(status, "30")) {

                    List<OkHttpClientManager.Param> param = new ArrayList<>();
                    param.add(new OkHttpClientManager.Param("loanNo", billRecordInfo.getLoanNo()));
                    param.add(new OkHttpClientManager.Param("sourceOrganizationNo", "O20180111100888"));
                    param.add(new OkHttpClientManager.Param("from", "app"));
                    bundle.putSerializable("param", (Serializable) param);
                    bundle.putString("url", HttpUrl.getInstance().BILL_DETAIL);
                    ActivityJumpManager.gotoActivityForResult(MyBillActivity.this, WebActivity.class, false, bundle, REFRESH);
                } else if (TextUtils.equals(status, "11")) {
                    ActivityJumpManager.gotoActivityForResult(MyBillActivity.this, ChangeLoanBankcardActivity.class, false, bundle, REFRESH);
                } else {
                    ActivityJumpManager.gotoActivity(MyBillActivity.this, LoaningActivity.class, false, bundle);
                }
            }
        });

        // Inflated once and handed to the adapter only when a load returns no loans.
        emptyView = View.inflate(this, R.layout.view_mybill_empty, null);
        Button btn_next = (Button) emptyView.findViewById(R.id.btn_next);
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsUtils.event(MyBillActivity.this, 12);
                backToMain();
            }
        });

        getLoanApplys();
    }

    @Override
    protected void restoreData() {

    }

    @Override
    protected void onNoDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                ActivityJumpManager.finish(this);
                break;
        }
    }

    /**
     * Clearing before the request keeps a refresh from appending to old rows; the list stays empty
     * while the request runs.
     */
    private void getLoanApplys() {
        dataList.clear();
        adapter.notifyDataSetChanged();
        loanRequestImp.requestLoanApplys();
    }

    @Override
    public void onSuccess(int reqCode, String str) {
        pullToRefreshRecycleView.onRefreshComplete();
        switch (reqCode) {
            case RequestCode.LoanApplys:
                BillRecordResp billRecordResp = JsonUtil.fromJson(str, BillRecordResp.class);
                List<BillRecordInfo> effectiveLoanList = billRecordResp.getEffectiveLoanList();
                // An empty reply sets the empty view; a non-empty one appends to the list that
                // getLoanApplys just cleared.
                if (effectiveLoanList.size() == 0) {
                    adapter.setEmptyView(emptyView);
                } else {
                    dataList.addAll(effectiveLoanList);
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onLogout(String code, String msg) {
        pullToRefreshRecycleView.onRefreshComplete();
        ToastManager.showNDebug(msg);
        reLogin();
    }

    @Override
    public void onFail(int reqCode, String code, String msg) {
        // A failure leaves the list empty, since getLoanApplys cleared it before the request.
        pullToRefreshRecycleView.onRefreshComplete();
        ToastManager.showNDebug(msg);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        getLoanApplys();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads after any screen started with REFRESH returns, including a back press from it.
        if (requestCode == REFRESH) {
            getLoanApplys();
        }
    }
}
