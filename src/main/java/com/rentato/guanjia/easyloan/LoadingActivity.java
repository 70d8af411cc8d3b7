/*
 * Launch screen that decides where the app starts. It empties one preference store, asks for
 * storage, phone-state, location and overlay permissions, and then runs an update check through
 * UpdateManager while listening for finished downloads, which close the screen. When the check
 * ends, fails or is cancelled, gotoMain waits one second and reads the saved login state. A
 * logged-out user goes straight to HomeActivity. A logged-in user has saved cookies put into
 * CommInfo and user info requested, and HomeActivity opens once that request succeeds or fails.
 */
package com.rentato.guanjia.easyloan;

import android.Manifest;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rentato.guanjia.easyloan.base.ActivityJumpManager;
import com.rentato.guanjia.easyloan.base.BaseCommActivity;
import com.rentato.guanjia.easyloan.base.CommInfo;
import com.rentato.guanjia.easyloan.base.PreferenceManager;
import com.rentato.guanjia.easyloan.base.SPComm;
import com.rentato.guanjia.easyloan.http.RequestCode;
import com.rentato.guanjia.easyloan.http.UserRequestImp;
import com.rentato.guanjia.easyloan.model.UserInfo;
import com.rentato.guanjia.easyloan.tools.JsonUtil;
import com.rentato.guanjia.easyloan.tools.PermissionUtil;
import com.rentato.guanjia.easyloan.tools.ToastManager;
import com.rentato.guanjia.easyloan.tools.update.UpdateManager;

import java.net.HttpCookie;
import java.util.List;

public class LoadingActivity extends BaseCommActivity {
    private static final String TAG = LoadingActivity.class.getSimpleName();
    /**
     * Always this activity; it gives the Runnable and listeners below a Context for
     * ActivityJumpManager.
     */
    private LoadingActivity ctx;
    private UpdateManager manager;
    /**
     * Built with the no-argument constructor while the activity is created on the main thread, so
     * the delayed Runnable in gotoMain runs on the UI thread and onDestroy can cancel it.
     */
    private Handler handler = new Handler();
    private UserRequestImp userRequestImp;


    @Override
    protected int getLayoutId() {

        return R.layout.activity_loading;
    }

    SharedPreferences preferences;
    SharedPreferences.Editor editer;

    @Override
    protected void init(View v) {
        ctx = this;
        userRequestImp = new UserRequestImp(this, this);
        preferences = getSharedPreferences("loanNoCheck", MODE_PRIVATE);
        editer = preferences.edit();
        // Wipes the whole "loanNoCheck" store on every launch; commit writes synchronously, so the
        // store is already empty when init returns.
        preferences.edit().clear().commit();


        applySdPermission();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    private void applySdPermission() {
        // Whether the permissions are granted or revoked, the flow moves on to the update check,
        // so a denial never stops startup.
        PermissionUtil.getInstance().requestPermission(this, new PermissionUtil.PermissionListener() {
            @Override
            public void onGranted() {
                checkUpdate();
            }

            @Override
            public void onRevoked() {
                checkUpdate();
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.SYSTEM_ALERT_WINDOW);
    }

    private void checkUpdate() {
        //生成广播处理君
        receiver = new DownloadCompleteReceiver();
        //实例化监听广播
        registerReceiver(receiver, new IntentFilter(
                DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        //用完后，记得在页面销毁时，终止掉这个广播接收者
        manager = new UpdateManager(this);
        manager.checkUpdate();
        // Every ending callback leads to gotoMain; onFinish sets isAd to true, onCancel sets it to
        // false, and onError keeps its value and shows errInfo after scheduling the jump.
        manager.setOnCheckUpdateListener(new UpdateManager.OnCheckUpdateListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {
                isAd = true;
                gotoMain();
            }

            @Override
            public void onCancel(boolean b) {
                isAd = false;
                gotoMain();
            }

            @Override
            public void onError(String code, String errInfo) {
                gotoMain();
                ToastManager.showNDebug(errInfo);
            }
        });

    }

    private DownloadCompleteReceiver receiver;

    // 广播监听下载
    class DownloadCompleteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Any download-complete broadcast this receiver gets closes the loading screen,
            // without checking which download finished; the onDestroy that follows also cancels a
            // pending gotoMain jump.
            if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                //下载完成，并关闭页面finish更新界面
                finish();

            }
        }
    }

    /**
     * False by default and written only by the update listener; gotoHome receives it, but both of
     * its branches open HomeActivity the same way.
     */
    private boolean isAd = false;

    /**
     * 延时后根据登录状态获取用户信息或进入首页
     */
    private void gotoMain() {
        // The jump runs 1000 ms later on this activity's Handler, whichever update callback fired,
        // unless the screen is destroyed first.
        handler.postDelayed(new Runnable() {
            public void run() {
                //判断是否已经登录过 如果登录过则无需再次登录
                PreferenceManager preferenceManager = new PreferenceManager(LoadingActivity.this, SPComm.LOGIN);
                if (preferenceManager.getPreferenceBoolean(SPComm.LOGIN_INFO_ISLOGIN)) {
                    String cookieString = preferenceManager.getPreferenceString(SPComm.LOGIN_COOKIE);
                    // When the stored cookie string is empty the cookie restore is skipped, but
                    // the user is still marked as logged in and user info is still requested.
                    if (!TextUtils.isEmpty(cookieString)) {
                        //json数据 生成List<HttpCookie> ：
                        List<HttpCookie> cookieList = new Gson().fromJson(cookieString, new TypeToken<List<HttpCookie>>() {
                        }.getType());

                        CommInfo.getInstance().setCookieList(cookieList);
                    }
                    CommInfo.getInstance().setLogin(true);
                    getUserInfo();
                } else {
                    CommInfo.getInstance().setLogin(false);
                    gotoHome(isAd);

                }

            }
        }, 1000l);
    }

    private void gotoHome(boolean isCheck) {
        if (isCheck) {
            getIntent().getExtras();
            ActivityJumpManager.gotoActivity(ctx, HomeActivity.class, true);
        } else {
            ActivityJumpManager.gotoActivity(ctx, HomeActivity.class, true);
        }
    }

    private void getUserInfo() {
        userRequestImp.requestUserInfo();
    }

    /**
     * Both receivers are unregistered here, because a receiver still registered when the activity
     * is destroyed is leaked. A jump still pending is dropped.
     */
    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        if (manager != null && manager.getReceiver() != null) {
            unregisterReceiver(manager.getReceiver());
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Puts the userInfo recovered by LoadingActivity_SaveStateHelper back into CommInfo; it is
     * skipped while userInfo is null, as it is before any user-info response.
     */
    @Override
    protected void restoreData() {
        if (userInfo != null) {
            CommInfo.getInstance().setUserInfo(userInfo);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onNoDoubleClick(View v) {

    }


    /**
     * Only the user-info response is used: it is parsed, kept in userInfo so the save helper can
     * store it, shared through CommInfo, and then HomeActivity opens.
     */
    @Override
    public void onSuccess(int reqCode, String str) {
        switch (reqCode) {
            case RequestCode.UserInfo:
                userInfo = JsonUtil.fromJson(str, UserInfo.class);
                CommInfo.getInstance().setUserInfo(userInfo);
                gotoHome(isAd);
                break;
            default:
                break;
        }
    }

    UserInfo userInfo;

    /**
     * Shows errInfo and then hands over to reLogin from the base class instead of continuing to
     * HomeActivity.
     */
    @Override
    public void onLogout(String code, String errInfo) {
        ToastManager.showNDebug(errInfo);
        reLogin();
    }

    /**
     * A failed user-info request still opens HomeActivity, and CommInfo stays marked as logged in;
     * other request codes only show the message.
     */
    @Override
    public void onFail(int reqCode, String code, String errInfo) {
        ToastManager.showNDebug(errInfo);
        switch (reqCode) {
            case RequestCode.UserInfo:
                ActivityJumpManager.gotoActivity(ctx, HomeActivity.class, true);
                break;
            default:
                break;
        }
    }
}
