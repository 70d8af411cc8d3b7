package com.rentato.guanjia.easyloan;

import android.arch.lifecycle.Lifecycle;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import com.rentato.guanjia.easyloan.base.ActivityJumpManager;
import com.rentato.guanjia.easyloan.base.BaseCommActivity;
import com.rentato.guanjia.easyloan.base.CollectDeviceInfo;
import com.rentato.guanjia.easyloan.fragment.HomeFragment;

/**
 * 首页容器：承载 HomeFragment，采集设备信息并发起一次定位；
 * 推送打开（contenttype "02"）时打开消息链接。
 */
public class HomeActivity extends BaseCommActivity {

    /**
     * 推送消息类型：链接
     */
    private static final String CT_URL = "02";
    private static final String TAG_HOME = "HomeFragment";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected void init(View v) {
        // After recreation the fragment manager has already restored HomeFragment.
        FragmentManager fm = getSupportFragmentManager();
        if (fm.findFragmentByTag(TAG_HOME) == null) {
            fm.beginTransaction().add(R.id.frame_home, new HomeFragment(), TAG_HOME).commitAllowingStateLoss();
        }

        // 设备信息（登录、定位上报要用 terminalNo 等）
        new CollectDeviceInfo(this).getDeviceInfo();
        // 定位：结果由 HomeFragment 设置的监听上报
        applyLocatePermission(null);

        openPushContent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Already on top (e.g. the re-login after an expired session) no onStart follows to ask for the state again.
        HomeFragment home = (HomeFragment) getSupportFragmentManager().findFragmentByTag(TAG_HOME);
        if (home != null && getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            home.requestControl();
        }
        openPushContent(intent);
    }

    /**
     * 推送点击带来的链接消息在 WebActivity 中打开，其他类型停留在首页。
     */
    private void openPushContent(Intent intent) {
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        String contenttype = intent.getStringExtra("contenttype");
        String url = intent.getStringExtra("url");
        if (TextUtils.equals(contenttype, CT_URL) && !TextUtils.isEmpty(url)) {
            // Handled once: a recreated activity must not open the link again.
            intent.removeExtra("contenttype");
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            ActivityJumpManager.gotoActivity(this, WebActivity.class, false, bundle);
        }
    }

    @Override
    protected void restoreData() {

    }

    @Override
    protected void onNoDoubleClick(View v) {

    }
}
