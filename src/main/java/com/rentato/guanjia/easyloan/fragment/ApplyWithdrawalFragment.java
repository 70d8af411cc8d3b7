/*
 * Drives the withdrawal entry screen shown inside a HomeFragment. When the object is created, its
 * fields capture the process model, the apply number and the minimum amount from CommInfo. init
 * uses them to display the usable and total quota and the end date, to show the agreement
 * checkboxes on a first loan, and to request banner content. The next button checks the usable
 * amount and the status, then opens either the scan screen or the withdrawal screen. The contract
 * link opens the loan contract in WebActivity. onSuccess feeds the banner, and restoreData writes
 * the captured model and apply number back to CommInfo.
 */
package com.rentato.guanjia.easyloan.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.rentato.guanjia.easyloan.ApplyWithdrawalActivity;
import com.rentato.guanjia.easyloan.R;
import com.rentato.guanjia.easyloan.ScanPrepareActivity;
import com.rentato.guanjia.easyloan.WebActivity;
import com.rentato.guanjia.easyloan.base.ActivityJumpManager;
import com.rentato.guanjia.easyloan.base.BaseFragment;
import com.rentato.guanjia.easyloan.base.CommInfo;
import com.rentato.guanjia.easyloan.base.LogUtil;
import com.rentato.guanjia.easyloan.base.UIApplication;
import com.rentato.guanjia.easyloan.http.CommRequestImp;
import com.rentato.guanjia.easyloan.http.RequestCode;
import com.rentato.guanjia.easyloan.http.core.HttpUrl;
import com.rentato.guanjia.easyloan.http.core.OkHttpClientManager;
import com.rentato.guanjia.easyloan.model.AdContentInfo;
import com.rentato.guanjia.easyloan.model.LoanCreditInfo;
import com.rentato.guanjia.easyloan.model.PositionListInfo;
import com.rentato.guanjia.easyloan.model.ProcessModelInfo;
import com.rentato.guanjia.easyloan.model.resp.AdInfoResp;
import com.rentato.guanjia.easyloan.tools.AnalyticsUtils;
import com.rentato.guanjia.easyloan.tools.FormatUtil;
import com.rentato.guanjia.easyloan.tools.JsonUtil;
import com.rentato.guanjia.easyloan.tools.ToastManager;
import com.rentato.guanjia.easyloan.view.RecyclerViewBanner;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ApplyWithdrawalFragment extends BaseFragment {
    /**
     * Assigned in init by casting getParentFragment(). A different parent type would throw
     * ClassCastException there.
     */
    private HomeFragment parentFragment;
    private String status;
    /**
     * Both agreement flags start true. On a first loan the next button is recomputed as isAgree1
     * && isAgree2 each time either box changes.
     */
    private boolean isAgree1 = true, isAgree2 = true, isFirstApplyWithdrawal = true;
    private RecyclerViewBanner iv_banner;
    BigDecimal usableQuota, sceneTotalCreditQuota;
    /**
     * Read once when the fragment object is created, so later changes in CommInfo are not seen
     * here.
     */
    int minvalue = CommInfo.getInstance().getApplyMinAmount();
    private CommRequestImp commRequestImp;
    String usableQuotaText, sceneTotalCreditQuotaText, endDate;
    private TextView tv_usableQuota, tv_sceneTotalCreditQuota, tv_endDate;
    /**
     * Captured when the object is created. restoreData pushes these values back into CommInfo.
     */
    ProcessModelInfo processModel = CommInfo.getInstance().getProcessModel();
    String applyNo = CommInfo.getInstance().getApplyNo();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_apply_withdrawal;
    }

    /**
     * init sets this from the status and stores it in CommInfo. The click handler reads it back
     * from CommInfo, so the shared value wins if it was changed in the meantime.
     */
    boolean isUseScan = true;

    @Override
    protected void init(View v) {
        parentFragment = (HomeFragment) getParentFragment();
        commRequestImp = new CommRequestImp(this, this);
        TextView tv_contract = (TextView) v.findViewById(R.id.tv_contract);
        tv_contract.setOnClickListener(this);
        tv_usableQuota = (TextView) v.findViewById(R.id.tv_usableQuota);
        tv_sceneTotalCreditQuota = (TextView) v.findViewById(R.id.tv_sceneTotalCreditQuota);
        tv_endDate = (TextView) v.findViewById(R.id.tv_endDate);
        LinearLayout ll_first_apply_withdrawal = (LinearLayout) v.findViewById(R.id.ll_first_apply_withdrawal);
        Button btn_next = (Button) v.findViewById(R.id.btn_next);
        btn_next.setOnClickListener(this);
        // With no process model, status stays null and the quota fields stay unset. The button
        // then keeps the enabled state it has in the layout, and neither the amount check nor the
        // status checks on click can block.
        if (processModel != null) {
            LoanCreditInfo loanCreditInfo = processModel.getLoanCredit();
            if (loanCreditInfo != null) {
                String usableQuotaStr = loanCreditInfo.getUsableQuota();
                String sceneTotalCreditQuotaStr = loanCreditInfo.getSceneTotalCreditQuota();
                endDate = loanCreditInfo.getEndDate();
                if (!TextUtils.isEmpty(endDate)) {
                    tv_endDate.setText(FormatUtil.formatDate(endDate));
                }
                if (!TextUtils.isEmpty(usableQuotaStr)) {
                    usableQuota = new BigDecimal(usableQuotaStr);
                    // A negative quota is displayed as "0.00", but usableQuota keeps the negative
                    // value. For example, "-12.5" shows "0.00" while the minimum check on click
                    // still compares -12.5.
                    if (usableQuota.floatValue() < 0) {
                        usableQuotaText = "0.00";
                    } else {
                        // BigDecimal.toString keeps the input's scale, so "500.00" displays as
                        // "500.00" and "500" displays as "500".
                        usableQuotaText = usableQuota.toString();
                    }
                    tv_usableQuota.setText(usableQuotaText);
                }
                if (!TextUtils.isEmpty(sceneTotalCreditQuotaStr)) {
                    sceneTotalCreditQuota = new BigDecimal(sceneTotalCreditQuotaStr);
                    sceneTotalCreditQuotaText = sceneTotalCreditQuota.toString();
                    tv_sceneTotalCreditQuota.setText(sceneTotalCreditQuotaText);
                }
            }
            status = processModel.getStatus();
            isFirstApplyWithdrawal = processModel.isFirstLoan();
            // Scanning is required only when the status equals NEED_SCAN. The result is published
            // to CommInfo so the click handler and other screens read the same flag.
            isUseScan = TextUtils.equals(processModel.getStatus(), ProcessModelInfo.NEED_SCAN);
            CommInfo.getInstance().setNeedUseScan(isUseScan);
            // Only a first loan shows the agreement block. The checkbox listeners below are
            // attached only in that case.
            ll_first_apply_withdrawal.setVisibility(isFirstApplyWithdrawal ? View.VISIBLE : View.GONE);
            if (ll_first_apply_withdrawal.getVisibility() == View.VISIBLE) {
                CheckBox cb_agree1 = (CheckBox) v.findViewById(R.id.cb_agree1);
                CheckBox cb_agree2 = (CheckBox) v.findViewById(R.id.cb_agree2);
                cb_agree1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        isAgree1 = isChecked;
                        btn_next.setEnabled(isAgree1 && isAgree2);
                    }
                });
                cb_agree2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        isAgree2 = isChecked;
                        btn_next.setEnabled(isAgree1 && isAgree2);
                    }
                });
            } else {
                // Agreements are not required for later loans, so the button is enabled right
                // away.
                btn_next.setEnabled(true);
            }
        }
        iv_banner = (RecyclerViewBanner) v.findViewById(R.id.iv_banner);
        // The banner request is answered asynchronously through onSuccess with
        // RequestCode.PositionInfos.
        getPositionInfos(POSITION_ID);
    }

    @Override
    protected void start() {
    }

    @Override
    public void onNoDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                // The withdrawal is blocked when the usable quota is below the minimum. For
                // example, with minvalue 100 and usableQuota 80.00 the toast appears and nothing
                // opens. A missing quota string leaves usableQuota null and skips this check.
                if (usableQuota != null && usableQuota.doubleValue() < minvalue) {
                    ToastManager.showNDebug("单次提现金额需大于" + minvalue + "元，您的可用额度小于" + minvalue + "，暂时不可提现");
                    return;
                }
                // Each blocking status shows its own message and stops here. Any other status,
                // including null, continues to navigation.
                if (TextUtils.equals(status, ProcessModelInfo.LIMIT_PASS_DISABLE)) {
                    ToastManager.showNDebug("您当前有逾期待还的借款，请先到账单查询中查看并还清欠款再申请提现");
                    return;
                } else if (TextUtils.equals(status, ProcessModelInfo.BLACKLIST_DISABLE)) {
                    ToastManager.showNDebug("提现的小伙伴太多啦，请改天再试");
                    return;
                } else if (TextUtils.equals(status, ProcessModelInfo.OVER_LOANCOUNT_DISABLE)) {
                    ToastManager.showNDebug("在还借款最多同时存在4笔，暂时不可提现");
                    return;
                } else if (TextUtils.equals(status, ProcessModelInfo.FREEZE)) {
                    ToastManager.showNDebug("提现的小伙伴太多啦，请改天再试");
                    return;
                }
                // Records an analytics event before navigating.
                AnalyticsUtils.event(getActivity(), 10);
                isUseScan = CommInfo.getInstance().isNeedUseScan();
                if (isUseScan) {
                    // The scan screen is started from this fragment and the withdrawal screen from
                    // parentFragment, so each result is delivered to the fragment that launched
                    // it, under its own request code.
                    ActivityJumpManager.gotoActivityFromFragmentForResult(this,ScanPrepareActivity.class,109);
                } else {
                    ActivityJumpManager.gotoActivityFromFragmentForResult(parentFragment, ApplyWithdrawalActivity.class, 603);
                }
                break;
            case R.id.tv_contract:
                // The contract page receives the applyNo, source and signScene parameters, passed
                // along with the contract URL in the bundle. The list is put into the bundle as
                // Serializable, which ArrayList is.
                List<OkHttpClientManager.Param> params = new ArrayList<>();
                params.add(new OkHttpClientManager.Param("applyNo", applyNo));
                params.add(new OkHttpClientManager.Param("source", "app"));
                params.add(new OkHttpClientManager.Param("signScene", "A1"));
                Bundle b_contract = new Bundle();
                b_contract.putString("url", HttpUrl.getInstance().LoanContractUrl);
                b_contract.putSerializable("param", (Serializable) params);
                ActivityJumpManager.gotoActivity(getActivity(), WebActivity.class, false, b_contract);
                break;
        }
    }

    @Override
    protected void restoreData() {
        // Only non-null or non-empty values are written back, so an empty snapshot does not clear
        // what CommInfo already holds.
        if ( processModel != null) {
            CommInfo.getInstance().setProcessModel(processModel);
        }
        if (!TextUtils.isEmpty(applyNo)) {
            CommInfo.getInstance().setApplyNo(applyNo);
        }
    }

    /**
     * The position id sent with the banner request in init.
     */
    private final String POSITION_ID = "20180312100437";

    private void getPositionInfos(String positionId) {
        commRequestImp.requestPositionInfos(positionId);
    }

    private void initViewPager(final List<AdContentInfo> advertsList) {
        // A null or empty advert list leaves the banner untouched.
        if (advertsList == null || advertsList.size() <= 0) {
            return;
        }
        final List<String> banners = new ArrayList<>();
        for (int i = 0; i < advertsList.size(); i++) {
            // The banner gets only the image URLs. advertsList is kept in the closures so a click
            // can read the other fields of the advert at the same index.
            banners.add(advertsList.get(i).getImageUrl());
        }
        iv_banner.setRvBannerDatas(banners);
        iv_banner.setOnSwitchRvBannerListener(new RecyclerViewBanner.OnSwitchRvBannerListener() {
            @Override
            public void switchBanner(final int position, ImageView bannerView) {
                // The position can exceed the list size, so it is wrapped with modulo. For
                // example, with 3 images, position 4 loads index 1. Each URL is prefixed with
                // IMAGE_SERVER.
                Glide.with(bannerView.getContext())
                        .load(UIApplication.IMAGE_SERVER + banners.get(position % banners.size()))
                        .listener(new RequestListener<String, GlideDrawable>() {

                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                if (e != null) {
                                    LogUtil.e("onException:e=" + e.toString() + ";target:" + target + ";isFirstResource=" + isFirstResource + ";imageuRL:" + UIApplication.IMAGE_SERVER + banners.get(position % banners.size()));
                                }
                                // Returning false leaves Glide's normal failure handling for the
                                // target in place. The listener only logs.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                return false;
                            }
                        })
                        .into(bannerView);
            }
        });
        iv_banner.setOnRvBannerClickListener(new RecyclerViewBanner.OnRvBannerClickListener() {
            @Override
            public void onClick(int position) {
                String linkType = advertsList.get(position).getLinkType();
                String title = advertsList.get(position).getContentName();

                String content = advertsList.get(position).getContent();
                String contentid = advertsList.get(position).getContentId();

                // An advert with no content has nothing to open, so the click is ignored.
                if (TextUtils.isEmpty(content)) {
                    return;
                }

                // only link type "04" opens a page; the other known types do nothing here
                if (linkType.equals("01")) {

                } else if (linkType.equals("02")) {


                } else if (linkType.equals("03")) {


                } else if (linkType.equals("04")) {
                    //外链
                    Bundle b = new Bundle();
                    // WebActivity receives a button count of 3, the advert name as its title and
                    // the content as its URL. It is started from parentFragment with request code
                    // 1.
                    b.putInt("btncount", 3);
                    b.putString("title", title);
                    b.putString("url", content);
                    ActivityJumpManager.gotoActivityFromFragmentForResult(parentFragment, WebActivity.class, b, 1);
                    b.clear();
                } else if (linkType.equals("05"))

                {


                } else {
                    return;
                }

            }

        });
    }

    @Override
    public void onSuccess(int reqCode, String response) {
        switch (reqCode) {
            case RequestCode.PositionInfos:
                // Only the first position's content list drives the banner, and other positions
                // are ignored. An empty position list shows no banner.
                AdInfoResp resp = JsonUtil.fromJson(response, AdInfoResp.class);
                List<PositionListInfo> adInfo = resp.getPositionList();
                if (adInfo.size() > 0) {
                    List<AdContentInfo> advertsList = adInfo.get(0).getContentList();
                    initViewPager(advertsList);
                }
                break;
        }
    }

    @Override
    public void onLogout(String code, String msg) {
        // The server message is shown, then reLogin handles the session.
        ToastManager.showNDebug(msg);
        reLogin();
    }

    @Override
    public void onFail(int reqCode, String code, String msg) {
        // Failures only show the message. After a failed banner request, for example, the banner
        // simply stays empty.
        ToastManager.showNDebug(msg);
    }

}
