/*
 * Shows the personal centre screen: a header whose icon and text follow the login state held in
 * CommInfo, menu rows that open the bill list or web pages, a logout button, and an image view
 * filled from a server position list. init binds the views and listeners, starts the position
 * request and draws the header with resetView. The request helpers report back through onSuccess
 * and onFail, which either clear the session after logout or pass the first content item to
 * initBall. Every login screen is opened with request code 301, so onActivityResult can redraw the
 * header on return. The userInfo and isLogin fields mirror CommInfo and are saved and restored by
 * PersonalActivity_SaveStateHelper.
 */
package com.rentato.guanjia.easyloan;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.rentato.guanjia.easyloan.base.ActivityJumpManager;
import com.rentato.guanjia.easyloan.base.BaseCommActivity;
import com.rentato.guanjia.easyloan.base.CommInfo;
import com.rentato.guanjia.easyloan.base.LogUtil;
import com.rentato.guanjia.easyloan.base.PreferenceManager;
import com.rentato.guanjia.easyloan.base.SPComm;
import com.rentato.guanjia.easyloan.base.UIApplication;
import com.rentato.guanjia.easyloan.http.CommRequestImp;
import com.rentato.guanjia.easyloan.http.RequestCode;
import com.rentato.guanjia.easyloan.http.UserRequestImp;
import com.rentato.guanjia.easyloan.http.core.HttpUrl;
import com.rentato.guanjia.easyloan.http.core.OkHttpClientManager;
import com.rentato.guanjia.easyloan.model.AdContentInfo;
import com.rentato.guanjia.easyloan.model.PositionListInfo;
import com.rentato.guanjia.easyloan.model.UserInfo;
import com.rentato.guanjia.easyloan.model.resp.AdInfoResp;
import com.rentato.guanjia.easyloan.tools.DialogUtil;
import com.rentato.guanjia.easyloan.tools.JsonUtil;
import com.rentato.guanjia.easyloan.tools.ToastManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PersonalActivity extends BaseCommActivity {
    /**
     * Holds this activity as a context for the image click handler and the preference store used
     * after logout.
     */
    private PersonalActivity ctx;
    private TextView tv_personal_logo;
    private Button btn_logout;
    /**
     * Position id sent by getPositionInfos; the reply fills the image through initBall.
     */
    private final String POSITION_ID = "20180312100435";

    /**
     * Both helpers are built in init with this activity passed twice; their results are handled in
     * onSuccess and onFail by request code.
     */
    private UserRequestImp userRequestImp;
    private CommRequestImp commRequestImp;

    private ImageView im_ball;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal;
    }

    @Override
    protected void init(View view) {
        this.ctx = PersonalActivity.this;
        userRequestImp = new UserRequestImp(this, this);
        commRequestImp = new CommRequestImp(this, this);
        ImageView iv_back = (ImageView) view.findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setText("个人中心");
        tv_personal_logo = (TextView) view.findViewById(R.id.tv_personal_logo);
        tv_personal_logo.setOnClickListener(this);
        LinearLayout lly_bill = (LinearLayout) view.findViewById(R.id.lly_bill);
        lly_bill.setOnClickListener(this);
        LinearLayout lly_qa = (LinearLayout) view.findViewById(R.id.lly_qa);
        lly_qa.setOnClickListener(this);
        LinearLayout lly_customer_service = (LinearLayout) view.findViewById(R.id.lly_customer_service);
        lly_customer_service.setOnClickListener(this);
        LinearLayout lly_about = (LinearLayout) view.findViewById(R.id.lly_about);
        lly_about.setOnClickListener(this);
        btn_logout = (Button) view.findViewById(R.id.btn_logout);
        btn_logout.setOnClickListener(this);
        im_ball = (ImageView) view.findViewById(R.id.im_ball);
        im_ball.setOnClickListener(this);
        // The position request is asynchronous, so the image is set later in onSuccess, not here.
        getPositionInfos(POSITION_ID);
        // Must run after the views above are bound, because resetView writes to btn_logout and
        // tv_personal_logo.
        resetView();
    }


    /**
     * Loads the image from IMAGE_SERVER plus the relative imageUrl and rebinds the click on
     * im_ball to open content.
     */
    private void initBall(final String imageUrl, final String content) {

        Glide.with(im_ball.getContext())
                .load(UIApplication.IMAGE_SERVER + imageUrl)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        // Failures are only logged; returning false from either callback lets
                        // Glide finish the request its usual way.
                        if (e != null) {
                            LogUtil.e("onException:e=" + e.toString() + ";target:" + target + ";isFirstResource=" + isFirstResource + ";imageurl=" + UIApplication.IMAGE_SERVER + imageUrl);
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(im_ball);
        // Replaces the listener set in init, so from here on clicks on im_ball go to this handler
        // instead of onNoDoubleClick.
        im_ball.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommInfo.getInstance().isLogin()) {
                    // Uses request code 301 like the other login launches, so the header is
                    // redrawn when the login screen returns.
                    ActivityJumpManager.gotoActivityForResult(PersonalActivity.this, LoginActivity.class, false, 301);
                } else {
                    // An empty content string leaves the click with no action; otherwise content
                    // is opened as the page URL with an empty title.
                    if (!TextUtils.equals(content, "")) {
                        Bundle b = new Bundle();
                        b.putString("title", "");
                        b.putString("url", content);
                        ActivityJumpManager.gotoActivity(ctx, WebActivity.class, false, b);
                    }
                }
            }
        });
    }


    /**
     * Field initialisers take a snapshot of CommInfo when the activity is created; the save-state
     * helper may overwrite both before restoreData runs.
     */
    UserInfo userInfo = CommInfo.getInstance().getUserInfo();
    boolean isLogin = CommInfo.getInstance().isLogin();

    @Override
    protected void restoreData() {

        // Only a true flag and a non-null user are written back, so a restored logged-out state
        // never clears a session CommInfo still holds.
        if (isLogin) {
            CommInfo.getInstance().setLogin(isLogin);
        }
        if (userInfo != null) {
            CommInfo.getInstance().setUserInfo(userInfo);
        }
    }

    /**
     * Rereads CommInfo on every call so the header matches the latest login, whichever screen
     * changed it.
     */
    public void resetView() {
        isLogin = CommInfo.getInstance().isLogin();
        userInfo = CommInfo.getInstance().getUserInfo();
        if (isLogin) {
            btn_logout.setVisibility(View.VISIBLE);
            Drawable drawable_login = ContextCompat.getDrawable(this, R.mipmap.icon_personal_logo_login);
            // setCompoundDrawables draws a drawable only within bounds already set on it, so the
            // bounds are set to its minimum size first.
            drawable_login.setBounds(0, 0, drawable_login.getMinimumWidth(), drawable_login.getMinimumHeight());
            tv_personal_logo.setCompoundDrawables(null, drawable_login, null, null);
            // Without user info the text keeps whatever it showed before.
            if (null != userInfo) {
                tv_personal_logo.setText(userInfo.getMobile());
            }
        } else {
            btn_logout.setVisibility(View.GONE);
            // A logged-out state also clears the shared user info, so a later read cannot show a
            // stale mobile number.
            CommInfo.getInstance().setUserInfo(null);
            Drawable drawable_logout = ContextCompat.getDrawable(this, R.mipmap.icon_personal_logo_logout);
            drawable_logout.setBounds(0, 0, drawable_logout.getMinimumWidth(), drawable_logout.getMinimumHeight());
            tv_personal_logo.setCompoundDrawables(null, drawable_logout, null, null);
            tv_personal_logo.setText("点击头像登录账号");
        }
    }

    @Override
    protected void onNoDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.tv_personal_logo:
                // Uses the isLogin field that resetView refreshes; clicking the header while
                // logged in does nothing.
                if (!isLogin) {
                    ActivityJumpManager.gotoActivityForResult(this, LoginActivity.class, false, 301);
                }
                break;
            case R.id.lly_bill:
                if (!isLogin) {
                    ActivityJumpManager.gotoActivityForResult(this, LoginActivity.class, false, 301);
                } else {
                    ActivityJumpManager.gotoActivity(this, MyBillActivity.class, false);
                }
                break;
            case R.id.lly_qa:
                // The help and about pages get a source=app parameter, which WebActivity appends
                // to the URL as a query string; the customer service page gets none and is loaded
                // as is.
                List<OkHttpClientManager.Param> p_qa = new ArrayList<>();
                p_qa.add(new OkHttpClientManager.Param("source", "app"));
                Bundle b_qa = new Bundle();
                b_qa.putSerializable("param", (Serializable) p_qa);
                b_qa.putString("url", HttpUrl.getInstance().PROBLEMS);
                ActivityJumpManager.gotoActivity(this, WebActivity.class, false, b_qa);
                break;
            case R.id.lly_customer_service:
                Bundle b_service = new Bundle();
                b_service.putString("url", HttpUrl.getInstance().CUSTOMER_SERVICE);
                ActivityJumpManager.gotoActivity(this, WebActivity.class, false, b_service);
                break;
            case R.id.lly_about:
                List<OkHttpClientManager.Param> p_about = new ArrayList<>();
                p_about.add(new OkHttpClientManager.Param("source", "app"));
                Bundle b_about = new Bundle();
                b_about.putSerializable("param", (Serializable) p_about);
                b_about.putString("url", HttpUrl.getInstance().ABOUT);
                ActivityJumpManager.gotoActivity(this, WebActivity.class, false, b_about);
                break;
            case R.id.btn_logout:
                exit();
                break;
            case R.id.iv_back:
                ActivityJumpManager.finish(this);
                break;
        }
    }

    /**
     * The logout request is sent only after the user confirms in the dialog; its reply arrives in
     * onSuccess or onFail.
     */
    private void exit() {
        DialogUtil.showLogout(this, new DialogUtil.ClickListener() {
            @Override
            public void onClick() {
                userRequestImp.requestLogout();
            }
        });
    }

    private void getPositionInfos(String positionId) {
        commRequestImp.requestPositionInfos(positionId);
    }

    @Override
    public void onSuccess(int reqCode, String json) {
        switch (reqCode) {
            // Clears the login flag, user, apply number and cookies in memory, stores false under
            // the login preference, then redraws the header in its logged-out form.
            case RequestCode.Logout:
                ToastManager.show("安全退出");
                isLogin = false;
                CommInfo.getInstance().setLogin(isLogin);
                userInfo = null;
                CommInfo.getInstance().setUserInfo(userInfo);
                CommInfo.getInstance().setApplyNo(null);
                removeCookie();
                PreferenceManager pm = new PreferenceManager(ctx, SPComm.LOGIN);
                pm.savePreferenceBoolean(SPComm.LOGIN_INFO_ISLOGIN, isLogin);
                resetView();
                break;
            case RequestCode.PositionInfos:
                // Only the first content item of the first position is used: for positions [P0
                // with items C0 and C1], C0 gives the image and link. An empty list at either
                // level, or an empty image URL, leaves the image view as the layout set it.
                AdInfoResp resp = JsonUtil.fromJson(json, AdInfoResp.class);
                List<PositionListInfo> adInfo = resp.getPositionList();
                if (adInfo.size() > 0) {
                    List<AdContentInfo> advertsList = adInfo.get(0).getContentList();
                    if (advertsList.size() > 0) {
                        String imageUrl = advertsList.get(0).getImageUrl();
                        String content = advertsList.get(0).getContent();
                        if (!TextUtils.equals(imageUrl, "")) {
                            initBall(imageUrl, content);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onLogout(String code, String msg) {

    }

    @Override
    public void onFail(int reqCode, String code, String msg) {
        // Only logout failures are shown to the user; a failed position request is silent.
        if (reqCode == RequestCode.Logout) {
            ToastManager.showNDebug(msg);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Any result for 301, including a cancelled login, triggers resetView, which rereads
            // the state from CommInfo.
            case 301:
                resetView();
                break;
        }
    }
}
