/*
 * Shows the screen shown before face liveness scanning. Its start button logs an analytics event
 * and starts the scan through ScanLivenessUtil. A successful scan clears CommInfo's need-scan flag
 * and opens the withdrawal application screen. Scan results reach the utility through
 * onActivityResult.
 */
package com.rentato.guanjia.easyloan;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentato.guanjia.easyloan.base.ActivityJumpManager;
import com.rentato.guanjia.easyloan.base.BaseCommActivity;
import com.rentato.guanjia.easyloan.base.CommInfo;
import com.rentato.guanjia.easyloan.tools.AnalyticsUtils;
import com.rentato.guanjia.easyloan.tools.ScanLivenessUtil;

public class ScanPrepareActivity extends BaseCommActivity {

    private ScanLivenessUtil scanLivenessUtil;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan_prepare;
    }

    @Override
    protected void init(View view) {
        ImageView iv_back = (ImageView) view.findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setText("人脸识别");
        Button btn_start = (Button) view.findViewById(R.id.btn_start);
        btn_start.setOnClickListener(this);
        // The utility gets this activity as its host; it must exist before any result arrives,
        // because onActivityResult hands every result to it.
        scanLivenessUtil = new ScanLivenessUtil(this, this, new ScanLivenessUtil.MyScanListener() {
            @Override
            public void onScanSucceed() {
                CommInfo.getInstance().setNeedUseScan(false);
                // Clearing the flag before navigating records that the scan has been passed.
                ActivityJumpManager.gotoActivity(ScanPrepareActivity.this, ApplyWithdrawalActivity.class, true);
            }

            // A failed scan leaves the user on this screen, where the start button can be pressed
            // again.
            @Override
            public void onScanFail() {

            }
        });
    }

    @Override
    protected void restoreData() {

    }

    @Override
    protected void onNoDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.btn_start:
                // Event id 11 is sent before the scan starts, so it is counted even when the scan
                // fails.
                AnalyticsUtils.event(this, 11);
                scanLivenessUtil.applyScanLiveness();
                break;
            case R.id.iv_back:
                ActivityJumpManager.finish(this);
                break;
        }
    }

    @Override
    public void onSuccess(int reqCode, String json) {

    }

    @Override
    public void onLogout(String code, String msg) {

    }

    @Override
    public void onFail(int reqCode, String code, String msg) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result, whatever its request code, is passed to the utility, which decides whether
        // it belongs to the scan.
        scanLivenessUtil.handleActivityResult(requestCode, resultCode, data);
    }
}
