/*
 * Base activity whose onCreate restores saved fields, removes the title bar and registers the
 * activity on the shared screen stack. It then creates the request helper and a loading dialog
 * recorded in the shared loading map, inflates getLayoutId() and calls restoreData() before
 * init(). Clicks pass through a one-second same-view double-click filter before reaching
 * onNoDoubleClick. Every success, logout or failure callback dismisses the loading dialog. A
 * location request binds LocateService on the first grant, and onDestroy unbinds it. reLogin and
 * removeCookie clear the login flag, the HTTP session and the WebView cookies.
 */
package com.rentato.guanjia.easyloan.base;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.TextView;

import com.noober.savehelper.SaveHelper;
import com.rentato.guanjia.easyloan.HomeActivity;
import com.rentato.guanjia.easyloan.http.CommRequestImp;
import com.rentato.guanjia.easyloan.http.core.IBaseResponse;
import com.rentato.guanjia.easyloan.http.core.ILoadingView;
import com.rentato.guanjia.easyloan.http.core.OkHttpClientManager;
import com.rentato.guanjia.easyloan.tools.LocateService;
import com.rentato.guanjia.easyloan.tools.PermissionUtil;
import com.rentato.guanjia.easyloan.tools.ToastManager;
import com.tendcloud.tenddata.TCAgent;

import java.util.Calendar;
import java.util.Map;

/**
 * 项目中activity的基类
 */
public abstract class BaseCommActivity extends FragmentActivity implements View.OnClickListener, ILoadingView, IBaseResponse {

    /**
     * Lets the anonymous permission listener build an Intent with this activity as its context.
     */
    private BaseCommActivity ctx;
    private LoadingDialog loadingDialog;
    /**
     * The loading map is shared across activities and keyed by simple class name. A second
     * instance of the same class overwrites the first one's entry, but each activity shows and
     * cancels only its own dialog, and its entry is removed when it is destroyed.
     */
    private Map<String, LoadingDialog> loadingMap;

    /***
     * 最小点击间隔
     */
    public static final int MIN_CLICK_DELAY_TIME = 1000;
    /****
     * 网络请求标志
     */
    public static final int LOGOUT_CALLBACK_TAG = 999;

    /***
     * 上次的点击时间
     */
    private long lastClickTime = 0;
    /***
     * 上一次点击的view
     */
    private int lastClickViewId = 0;

    private CommRequestImp commRequestImp;
    private InputMethodManager manager;
    /**
     * Left null until the first bind connects; the permission callback uses that to decide between
     * binding and locating directly.
     */
    private LocateService service;
    private boolean isBound;
    private Intent locateIntent;

    /**
     * Receives the inflated root view and runs last in onCreate, so restored data is already in
     * place.
     */
    protected abstract void init(View v);

    protected abstract int getLayoutId();

    /**
     * Runs after SaveHelper.recover and setContentView, but before init.
     */
    protected abstract void restoreData();

    /**
     * Only receives clicks that passed isFastDoubleClick.
     */
    protected abstract void onNoDoubleClick(View v);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recovery runs first so fields restored from the bundle are ready for restoreData and
        // init.
        SaveHelper.recover(this, savedInstanceState);

        // requestFeature must be called before setContentView, otherwise the framework throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        StatusBarUtil.StatusBarLightMode(this);

        ctx = this;
        // Registering here is what lets ActivityJumpManager.finish and backByStep pop this
        // activity later.
        ActivityManager.getScreenManager().pushActivity(this);
        manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        commRequestImp = new CommRequestImp(this, this);
        loadingMap = CommInfo.getInstance().getLoadingMap();
        loadingDialog = new LoadingDialog(this, false);
        // The map key is the simple class name, and onDestroy removes this entry only while it
        // still points to this instance's dialog.
        loadingMap.put(getClass().getSimpleName(), loadingDialog);
        // With a null parent, the root element's layout_* attributes are not applied.
        View v = LayoutInflater.from(this).inflate(getLayoutId(), null);
        setContentView(v);
        restoreData();
        init(v);

    }

    /**
     * Results arrive through the request helper built in onCreate with this activity.
     */
    public void getParameters(){
        commRequestImp.requestProductTypes();
    }

    @Override
    protected void onRestart() {
        LogUtil.d("生命周期---" + getLocalClassName() + "---onRestart");
        super.onRestart();
    }

    @Override
    protected void onPause() {
        LogUtil.d("生命周期---" + getLocalClassName() + "---onPause");
        // The analytics pause/resume calls are paired across onPause and onResume so each visible
        // period is counted.
        TCAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        LogUtil.d("生命周期---" + getLocalClassName() + "---onResume");
        TCAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onStart() {
        LogUtil.d("生命周期---" + getLocalClassName() + "---onStart");
        super.onStart();
    }

    @Override
    protected void onStop() {
        LogUtil.d("生命周期---" + getLocalClassName() + "---onStop");
        super.onStop();
    }

    /**
     * 触摸非软键盘之外的界面软键盘消失
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The activity's onTouchEvent only sees touches no view consumed, so a tap on empty space
        // hides the keyboard and notifies inputComplete.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                inputComplete();
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Empty hook that subclasses override to react when the keyboard is dismissed by an outside
     * touch.
     */
    public void inputComplete() {

    }

    @Override
    public void onDestroy() {
        LogUtil.d("生命周期---" + getLocalClassName() + "---onDestroy");
        // The dialog is closed first so its window does not outlive the activity.
        dismissLoading();
        // The identity check keeps a newer instance of the same class from losing its map entry.
        if (loadingMap.get(getClass().getSimpleName()) == loadingDialog) {
            loadingMap.remove(getClass().getSimpleName());
        }
        System.gc();

        // isBound is only set once the service connects, so a bind that never completed is not
        // unbound.
        if (isBound && conn != null) {
            unbindService(conn);
        }
        super.onDestroy();

    }

    /**
     * A click is rejected only when it hits the same view within 1000 ms of the last accepted
     * click. For example, A at 0 ms is accepted, A at 800 ms is rejected, and A at 1600 ms is
     * accepted because rejected clicks do not move lastClickTime. A different view inside the
     * window is accepted but not recorded.
     */
    public boolean isFastDoubleClick(View view) {
        boolean isFastDouble = false;
        // 当前点击时间
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // 当前需要点击的view的id
        int currentViewId = view.getId();
        if ((currentTime - lastClickTime) > MIN_CLICK_DELAY_TIME) {
            // 超过最小间隔，更新上次点击时间为当前时间
            lastClickTime = currentTime;
            lastClickViewId = view.getId();
        } else {// 小于最小间隔，检查是否为同一个view
            if (currentViewId == lastClickViewId) {
                isFastDouble = true;
            }
        }
        return isFastDouble;
    }

    /***
     * session过期通知需要重新操作
     */
    public void reLogin() {
        LogUtil.d("登录超时！！！！");
        // The guard makes repeated session-expiry callbacks navigate home only once.
        if (CommInfo.getInstance().isLogin()) {
            CommInfo.getInstance().setLogin(false);
            CommInfo.getInstance().setUserInfo(null);
            PreferenceManager pm = new PreferenceManager(this, SPComm.LOGIN);
            pm.savePreferenceBoolean(SPComm.LOGIN_INFO_ISLOGIN, CommInfo.getInstance().isLogin());
            removeCookie();
            // FLAG_ACTIVITY_CLEAR_TOP brings an existing HomeActivity forward and finishes the
            // activities above it.
            ActivityJumpManager.gotoActivity(this, HomeActivity.class, false, null, Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
    }

    public void backToMain() {
        Intent upIntent = new Intent(this, HomeActivity.class);
        upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(upIntent);
    }

    /**
     * Clears the flag in memory and in preferences, drops the HTTP client session, and wipes the
     * WebView cookies, then syncs so the removal is persisted.
     */
    public void removeCookie() {
        CommInfo.getInstance().setLogin(false);
        PreferenceManager pm = new PreferenceManager(this, SPComm.LOGIN);
        pm.savePreferenceBoolean(SPComm.LOGIN_INFO_ISLOGIN, CommInfo.getInstance().isLogin());
        OkHttpClientManager.destroySession();
        CookieManager.getInstance().removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    /***
     * 定位权限
     *
     */
    protected void applyLocatePermission(final TextView textView) {
        PermissionUtil.getInstance().requestPermission(BaseCommActivity.this, new PermissionUtil.PermissionListener() {
            @Override
            public void onGranted() {
                // The first grant binds the service and the first locate() runs in
                // onServiceConnected; later grants reuse the bound service.
                if (service == null) {
                    locateIntent = new Intent(ctx, LocateService.class);
                    bindService(locateIntent, conn, BIND_AUTO_CREATE);
                } else {
                    service.locate();
                }
            }

            @Override
            public void onRevoked() {
                // The label is optional; a null textView only skips the failure text.
                if (textView != null) {
                    textView.setText("定位失败");
                }
                ToastManager.showNDebug("您已拒绝定位权限，请到\"设置\"中开启");
            }
        }, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            isBound = true;
            // The binder cast holds because the service is bound in-process with LocateService's
            // own binder.
            LocateService.MyBinder binder = (LocateService.MyBinder) service;
            BaseCommActivity.this.service = binder.getService();
            BaseCommActivity.this.service.locate();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            isBound = false;
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        if (!isFastDoubleClick(v)) {
            onNoDoubleClick(v);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Pops this activity from the shared stack before the default back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ActivityJumpManager.finish(this);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The subclass's annotated fields are written before the framework saves its own view
        // state.
        SaveHelper.save(this, outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void showLoading() {
        // A dialog already showing is dismissed and shown again; showing is skipped for a
        // finishing activity, whose window can no longer host a dialog.
        LoadingDialog loading = loadingDialog;
        if (loading != null) {
            if (loading.isShowing()) {
                loading.dismiss();
            }
            if (!isFinishing()) {
                loading.show();
            }
        }

    }

    @Override
    public void dismissLoading() {
        LoadingDialog loading = loadingDialog;
        if (loading != null) {
            loading.cancel();
        }

    }

    @Override
    public void onSuccess(int reqCode, String str) {
        // Each response callback dismisses the loading dialog, so subclasses that override them
        // need to call super or dismiss it themselves.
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
