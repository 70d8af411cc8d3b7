/*
 * Shows the main loan entry screen with an ad image and an apply button, and decides where that
 * button leads. On creation it reads the shared CommInfo singleton's process model. From it, it
 * records in CommInfo whether real-name, bank card and new-application conditions hold, then
 * requests certificate images and ad data. Each request result comes back through onSuccess,
 * switched on its RequestCode. A click then walks the login, real-name, certificate and
 * application checks, either opening an authentication screen through the parent HomeFragment or
 * starting a credit application whose reply picks the next step.
 */
package com.rentato.guanjia.easyloan.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.rentato.guanjia.easyloan.AuthBankActivity;
import com.rentato.guanjia.easyloan.AuthCertActivity;
import com.rentato.guanjia.easyloan.AuthListActivity;
import com.rentato.guanjia.easyloan.LoginActivity;
import com.rentato.guanjia.easyloan.R;
import com.rentato.guanjia.easyloan.base.ActivityJumpManager;
import com.rentato.guanjia.easyloan.base.BaseFragment;
import com.rentato.guanjia.easyloan.base.CommInfo;
import com.rentato.guanjia.easyloan.base.LogUtil;
import com.rentato.guanjia.easyloan.base.UIApplication;
import com.rentato.guanjia.easyloan.http.AuthRequestImp;
import com.rentato.guanjia.easyloan.http.CommRequestImp;
import com.rentato.guanjia.easyloan.http.LoanRequestImp;
import com.rentato.guanjia.easyloan.http.RequestCode;
import com.rentato.guanjia.easyloan.model.AccountResultInfo;
import com.rentato.guanjia.easyloan.model.AdContentInfo;
import com.rentato.guanjia.easyloan.model.PositionListInfo;
import com.rentato.guanjia.easyloan.model.ProcessModelInfo;
import com.rentato.guanjia.easyloan.model.resp.AdInfoResp;
import com.rentato.guanjia.easyloan.model.resp.CertImageResp;
import com.rentato.guanjia.easyloan.model.resp.UserCreditApplyInitResp;
import com.rentato.guanjia.easyloan.tools.AnalyticsUtils;
import com.rentato.guanjia.easyloan.tools.JsonUtil;
import com.rentato.guanjia.easyloan.tools.ToastManager;

import java.util.List;

public class MainFragment extends BaseFragment {

    /**
     * These values are snapshots taken from CommInfo when the instance is created, not re-read
     * later. They are package-private so MainFragment_SaveStateHelper can save and restore them.
     */
    ProcessModelInfo processModel = CommInfo.getInstance().getProcessModel();
    boolean isLogin = CommInfo.getInstance().isLogin();
    /**
     * Stays false when the process model is null, so a click then falls through to toNextPage
     * instead of starting an application.
     */
    boolean isApplyAvailable;

    // Ad position shown on the main page
    private final String POSITION_ID = "20180312100433";

    private LoanRequestImp loanRequestImp;
    private CommRequestImp commRequestImp;
    private AuthRequestImp authRequestImp;
    private ImageView img_main;
    private HomeFragment parentFragment;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main1;
    }

    @Override
    protected void init(View view) {
        // The fragment must be a child of a HomeFragment, because every navigation and the
        // requestControl call go through this reference.
        parentFragment = (HomeFragment) getParentFragment();
        loanRequestImp = new LoanRequestImp(this, this);
        commRequestImp = new CommRequestImp(this, this);
        authRequestImp = new AuthRequestImp(this, this);

        if (processModel != null) {
            String personNo = processModel.getPersonNo();
            // A null or empty personNo means real-name authentication is not done, and the
            // certificate query below is skipped. The certificate flag in CommInfo then keeps
            // whatever value it already had.
            boolean authRealNameComplete = !TextUtils.isEmpty(personNo);
            CommInfo.getInstance().setAuthRealNameComplete(authRealNameComplete);
            if (authRealNameComplete) {
                getCertImage();// query identity certificate completeness
            }

            AccountResultInfo accountResultInfo = processModel.getAccountResult();
            if (accountResultInfo != null) {
                // TextUtils.isEmpty treats null and "" alike, so a missing account number also
                // means the bank card still has to be authenticated.
                boolean isNeedAuthBankCard = TextUtils.isEmpty(accountResultInfo.getAccountNo());
                CommInfo.getInstance().setNeedAuthBankCard(isNeedAuthBankCard);
            } else {
                // With no account result at all, bank card authentication is always required.
                CommInfo.getInstance().setNeedAuthBankCard(true);
            }

            // a new application is possible for status "-1" or "90"
            isApplyAvailable = TextUtils.equals(processModel.getStatus(), ProcessModelInfo.NONE)
                    || TextUtils.equals(processModel.getStatus(), ProcessModelInfo.LOAN_CLOSE);
            CommInfo.getInstance().setApplyAvailable(isApplyAvailable);
        }

        img_main = (ImageView) view.findViewById(R.id.img_main);
        Button btn_apply = (Button) view.findViewById(R.id.btn_apply);
        btn_apply.setOnClickListener(this);
        // The ad request is sent on every init, whether or not the user is logged in.
        getPositionInfos(POSITION_ID);
    }

    @Override
    protected void start() {
    }

    @Override
    public void onNoDoubleClick(View view) {
        switch (view.getId()) {
            case R.id.btn_apply:
                // Counts the apply click before any branching, so logged-out clicks are counted
                // too.
                AnalyticsUtils.event(getActivity(), 1);
                // Uses the snapshot taken at construction, so a login that happens later is seen
                // only after this fragment is recreated.
                if (!isLogin) {
                    // Every destination from this button uses request code 603 with the parent
                    // fragment as caller, so results come back to HomeFragment rather than here.
                    ActivityJumpManager.gotoActivityFromFragmentForResult(parentFragment, LoginActivity.class, 603);
                } else {
                    boolean authRealNameComplete = CommInfo.getInstance().isAuthRealNameComplete();
                    boolean authCertComplete = CommInfo.getInstance().isAuthCertComplete();
                    if (authRealNameComplete) {
                        if (authCertComplete) {
                            if (isApplyAvailable) {
                                // The reply is handled under RequestCode.UserCreditApplyInit in
                                // onSuccess, which decides whether to continue to toNextPage.
                                loanRequestImp.requestUserCreditApplyInit();
                            } else {
                                toNextPage();
                            }
                        } else {
                            // Both a missing certificate and missing real-name authentication lead
                            // to the same certificate screen.
                            ActivityJumpManager.gotoActivityFromFragmentForResult(parentFragment, AuthCertActivity.class, 603);
                        }
                    } else {
                        ActivityJumpManager.gotoActivityFromFragmentForResult(parentFragment, AuthCertActivity.class, 603);
                    }
                }
                break;
        }
    }

    /**
     * Opens bank card authentication if it is still needed, otherwise the authentication list.
     */
    private void toNextPage() {
        boolean isNeedAuthBankCard = CommInfo.getInstance().isNeedAuthBankCard();
        if (isNeedAuthBankCard) {
            ActivityJumpManager.gotoActivityFromFragmentForResult(parentFragment, AuthBankActivity.class, 603);
        } else {
            ActivityJumpManager.gotoActivityFromFragmentForResult(parentFragment, AuthListActivity.class, 603);
        }
    }

    @Override
    protected void restoreData() {
        // Pushes the saved snapshot back into the shared CommInfo state. A null model or a false
        // login is not written, so existing values are never cleared here.
        if (processModel != null) {
            CommInfo.getInstance().setProcessModel(processModel);
        }
        if (isLogin) {
            CommInfo.getInstance().setLogin(isLogin);
        }
    }

    /**
     * Requests the ad position info.
     *
     * @param pid
     */
    private void getPositionInfos(String pid) {
        commRequestImp.requestPositionInfos(pid);
    }

    /**
     * Requests the identity certificate images.
     */
    private void getCertImage() {
        authRequestImp.requestCertImage();
    }

    @Override
    public void onSuccess(int reqCode, String json) {
        switch (reqCode) {
            case RequestCode.GetCertImage:// identity certificate completeness
                CertImageResp certImageResp = JsonUtil.fromJson(json, CertImageResp.class);
                List imageList = certImageResp.getImageList();
                // Certification counts as complete only with at least two images. For example, one
                // image or a null list sets the flag to false.
                if (imageList != null && imageList.size() >= 2) {
                    CommInfo.getInstance().setAuthCertComplete(true);
                } else {
                    CommInfo.getInstance().setAuthCertComplete(false);
                }
                break;

            case RequestCode.PositionInfos:// main page ad
                AdInfoResp resp = JsonUtil.fromJson(json, AdInfoResp.class);
                List<PositionListInfo> adInfo = resp.getPositionList();
                // Only the first position and its first content entry are used. An empty list at
                // either level leaves the image view unchanged.
                if (adInfo.size() > 0) {
                    List<AdContentInfo> advertsList = adInfo.get(0).getContentList();
                    if (advertsList.size() > 0) {
                        AdContentInfo adContentInfo = advertsList.get(0);
                        // FIT_XY stretches the image to the view's bounds, ignoring its aspect
                        // ratio.
                        img_main.setScaleType(ImageView.ScaleType.FIT_XY);

                        // The ad's image path is relative and is joined directly to the image
                        // server base.
                        final String imageurl = UIApplication.IMAGE_SERVER + adContentInfo.getImageUrl();
                        Glide.with(img_main.getContext()).load(imageurl).listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                if (e != null) {
                                    LogUtil.e("onException:e=" + e.toString() + ";target:" + target + ";isFirstResource=" + isFirstResource + ";imageurl=" + imageurl);
                                }
                                // Returning false in both callbacks lets Glide handle the target
                                // as usual, so the listener only adds logging on failure.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                return false;
                            }
                        }).into(img_main);
                    }
                }
                break;

            case RequestCode.UserCreditApplyInit:// user credit application
                UserCreditApplyInitResp userCreditApplyInitResp = JsonUtil.fromJson(json, UserCreditApplyInitResp.class);
                String applyNo = userCreditApplyInitResp.getApplyNo();
                String addStatus = userCreditApplyInitResp.getStatus();
                // STATUS_1 shows the server's message and STATUS_2 does not. Both hand control to
                // the parent's requestControl without storing an apply number.
                if (TextUtils.equals(addStatus, UserCreditApplyInitResp.STATUS_1)) {
                    ToastManager.showNDebug(userCreditApplyInitResp.getStatusMessage());
                    parentFragment.requestControl();
                } else if (TextUtils.equals(addStatus, UserCreditApplyInitResp.STATUS_2)) {
                    parentFragment.requestControl();
                } else {
                    // Any other status is treated as a new application: its number is stored in
                    // CommInfo before moving on to the bank card or authentication list screen.
                    CommInfo.getInstance().setApplyNo(applyNo);
                    toNextPage();
                }
                break;
        }
    }

    @Override
    public void onLogout(String code, String msg) {
        ToastManager.showNDebug(msg);
        // Shows the server message first, then starts the base class's re-login handling.
        reLogin();
    }

    @Override
    public void onFail(int reqCode, String code, String msg) {
        ToastManager.showNDebug(msg);
    }
}
