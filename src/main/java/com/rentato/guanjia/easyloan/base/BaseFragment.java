/*
 * Base fragment that inflates its layout, wires it up through the abstract hooks, and filters
 * rapid repeat taps before passing clicks to onNoDoubleClick. On the first onCreateView the hooks
 * run in a fixed order: saved fields are recovered, getLayoutId is inflated, then restoreData,
 * then init; start runs on every onStart. The loading dialog is created in onAttach and shared
 * through a map held by the CommInfo singleton, keyed by class simple name. showLoading and
 * dismissLoading look it up there, and each of the three response callbacks dismisses it. reLogin
 * and removeCookie clear login state and cookies, and reLogin also returns to HomeActivity.
 */
package com.rentato.guanjia.easyloan.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.noober.savehelper.SaveHelper;
import com.rentato.guanjia.easyloan.HomeActivity;
import com.rentato.guanjia.easyloan.http.core.IBaseResponse;
import com.rentato.guanjia.easyloan.http.core.ILoadingView;
import com.rentato.guanjia.easyloan.http.core.OkHttpClientManager;

import java.util.Calendar;
import java.util.Map;

public abstract class BaseFragment extends Fragment
        implements View.OnClickListener, ILoadingView, IBaseResponse {
    // 上次点击时间
    private long lastClickTime = 0;
    // 最快双击时间
    public static final int MIN_CLICK_DELAY_TIME = 1000;
    // 最后点击的view id值
    private int lastClickViewId = 0;
    public static final int LOGOUT_CALLBACK_TAG = 999;

    // 宽和高(像素)
    public int width;
    public int height;

    private LoadingDialog loadingDialog;

    protected abstract int getLayoutId();

    protected abstract void init(View root);

    protected abstract void start();

    protected abstract void restoreData();

    /**
     * 非快速重复点击时的点击处理
     */
    public abstract void onNoDoubleClick(View v);

    private Activity activity;
    private View rootView;
    private Map<String, LoadingDialog> loadingMap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view can only have one parent, so a kept root is detached from its old container
        // before being handed back; onDestroyView nulls rootView, so the next onCreateView after
        // it inflates afresh.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            // Recovery happens before inflation so fields restored by SaveHelper are already set
            // when restoreData and init run.
            SaveHelper.recover(this, savedInstanceState);
            // Inflated with a null parent, so the root's own layout_* attributes from the XML are
            // not applied against the container.
            rootView = inflater.inflate(getLayoutId(), null);
            restoreData();
            init(rootView);
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Unlike init, this hook repeats each time the fragment becomes visible again.
        start();
    }

    @Override
    public void onDestroyView() {
        rootView = null;
        super.onDestroyView();
    }

    /**
     * Uses the activity captured in onAttach, so it only works while attached; the login flag is
     * written to preferences before cookies are dropped and HomeActivity is brought forward with
     * CLEAR_TOP.
     */
    public void reLogin() {
        LogUtil.e("登录超时！！！！");
        CommInfo.getInstance().setLogin(false);
        CommInfo.getInstance().setUserInfo(null);
        PreferenceManager pm = new PreferenceManager(activity, SPComm.LOGIN);
        pm.savePreferenceBoolean(SPComm.LOGIN_INFO_ISLOGIN, CommInfo.getInstance().isLogin());
        removeCookie();
        ActivityJumpManager.gotoActivity(activity, HomeActivity.class, false, null, Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        SaveHelper.save(this, outState);
        super.onSaveInstanceState(outState);
    }

    public void backToMain() {
        Intent upIntent = new Intent(activity, HomeActivity.class);
        upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(upIntent);
    }

    /**
     * 删除cookie
     */
    public void removeCookie() {
        CommInfo.getInstance().setLogin(false);
        PreferenceManager pm = new PreferenceManager(activity, SPComm.LOGIN);
        pm.savePreferenceBoolean(SPComm.LOGIN_INFO_ISLOGIN, CommInfo.getInstance().isLogin());
        // Clears both the OkHttp session and the WebView cookie store, then syncs so the WebView
        // removal is persisted.
        OkHttpClientManager.destroySession();
        CookieManager.getInstance().removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Casting means attaching to a non-Activity context throws ClassCastException; width and
        // height are the default display's pixel size at attach time.
        activity = (Activity) context;
        WindowManager wm = (WindowManager) activity.getSystemService(activity.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();
        height = wm.getDefaultDisplay().getHeight();
        loadingMap = CommInfo.getInstance().getLoadingMap();
        loadingDialog = new LoadingDialog(activity, false);
        // Dialogs are keyed by the class's simple name in a shared map, so a later instance of the
        // same class replaces the earlier one's dialog. onDetach removes the entry while it is still
        // this fragment's.
        loadingMap.put(this.getClass().getSimpleName(), loadingDialog);
    }

    @Override
    public void onDetach() {
        if (loadingMap.get(this.getClass().getSimpleName()) == loadingDialog) {
            loadingMap.remove(this.getClass().getSimpleName());
        }
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        if (!isFastDoubleClick(v)) {
            onNoDoubleClick(v);
        }
    }

    /**
     * 判断是否快速点击
     */
    private boolean isFastDoubleClick(View view) {
        // Example with delay 1000: tap A at T is accepted and resets the window; A again at T+500
        // is blocked; B at T+500 passes but does not reset the window or the stored id.
        long time = Calendar.getInstance().getTimeInMillis();
        int viewId = view.getId();
        if (time - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = time;
            lastClickViewId = view.getId();
            return false;
        } else if (viewId == lastClickViewId) {
            return true;
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void showLoading() {
        // Looked up by class name rather than the field, so it uses whichever instance of this
        // class last registered; a showing dialog is closed first, and it is not shown over a
        // finishing activity.
        LoadingDialog loading = loadingMap.get(this.getClass().getSimpleName());
        if (loading != null) {
            if (loading.isShowing())
                loading.dismiss();
            if (!activity.isFinishing())
                loading.show();
        }
    }

    @Override
    public void dismissLoading() {
        LoadingDialog loading = loadingMap.get(this.getClass().getSimpleName());
        if (loading != null) {
            // Does nothing when no dialog is registered under this class name.
            loading.cancel();
        }
    }

    @Override
    public void onSuccess(int reqCode, String data) {
        dismissLoading();
    }

    @Override
    public void onLogout(String code, String msg) {
        dismissLoading();
    }

    @Override
    public void onFail(int reqCode, String code, String msg) {
        dismissLoading();
    }
}
