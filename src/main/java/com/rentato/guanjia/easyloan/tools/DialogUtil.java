/*
 * Builds and shows the app's modal dialogs: a repayment-plan list, a supported-bank notice, an
 * OCR-failure prompt, a logout prompt and a permission prompt that can open system settings. Each
 * content dialog inflates its own layout, hands the view to CommAlertDialog.Builder and calls
 * build(). It then wires the buttons found in that view to cancel the same builder. Caller actions
 * come back through the ClickListener interface, and the permission prompt picks its settings
 * screen from the device brand held in CommInfo.
 */
package com.rentato.guanjia.easyloan.tools;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rentato.guanjia.easyloan.R;
import com.rentato.guanjia.easyloan.adapter.TrialRepaymentPlanDetailsAdapter;
import com.rentato.guanjia.easyloan.base.CommInfo;
import com.rentato.guanjia.easyloan.base.NoDoubleClickListener;
import com.rentato.guanjia.easyloan.model.PaymentPlanChildInfo;
import com.rentato.guanjia.easyloan.model.PaymentPlanGroupInfo;
import com.rentato.guanjia.easyloan.model.TrialRepaymentPlanDetailsInfo;
import com.rentato.guanjia.easyloan.pullview.MeasureLinearLayoutManager;
import com.rentato.guanjia.easyloan.pullview.RecyclerViewDivider;
import com.rentato.guanjia.easyloan.pullview.expandablerecyclerview.RecyclerViewData;
import com.rentato.guanjia.easyloan.view.CommAlertDialog;
import com.rentato.guanjia.easyloan.view.PermissionDialog;

import java.util.ArrayList;
import java.util.List;

public class DialogUtil {


    /**
     * 显示还款计划弹框
     * @param activity
     * @param trialRepaymentPlanList
     */
    public static void showTrialRepaymentPlan(Activity activity, List<TrialRepaymentPlanDetailsInfo> trialRepaymentPlanList){
        // Turns each plan entry into one expandable group holding exactly one child and lists them
        // in a RecyclerView; btn_next is the only button, and it closes the dialog.
        View v = LayoutInflater.from(activity).inflate(R.layout.dialog_trialrepaymentplan, null);
        final CommAlertDialog.Builder builder = new CommAlertDialog.Builder(activity, v);
        // build() is called before the inner views are looked up and filled; the builder is final
        // so the button listener can cancel it later.
        builder.build();
        RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        recyclerView.addItemDecoration(new RecyclerViewDivider(activity,LinearLayoutManager.HORIZONTAL,1, ContextCompat.getColor(activity, R.color.divider_color_gray)));
        MeasureLinearLayoutManager linearLayoutManager = new MeasureLinearLayoutManager(activity, MeasureLinearLayoutManager.VERTICAL,false,3f);
        // Auto-measure is off and the view is not fixed-size, which leaves the list height to
        // MeasureLinearLayoutManager and the value passed to it above.
        linearLayoutManager.setAutoMeasureEnabled(false);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(linearLayoutManager);
        List<RecyclerViewData> recyclerViewDataList = new ArrayList<>();
        List<PaymentPlanChildInfo> groupList = new ArrayList<>();
        List<PaymentPlanChildInfo> items = new ArrayList<>();
        for (TrialRepaymentPlanDetailsInfo info : trialRepaymentPlanList) {
            String perdNo = info.getPerdNo();
            // Single-digit period numbers get a leading zero, so "5" becomes "05" while "12"
            // stays. A non-empty value that is not a whole number makes Integer.valueOf throw
            // NumberFormatException.
            if (!TextUtils.isEmpty(perdNo) && Integer.valueOf(perdNo) < 10) {
                perdNo = "0" + perdNo;
            }
            PaymentPlanGroupInfo groupInfo = new PaymentPlanGroupInfo(perdNo, info.getDueAmount());
            // The group carries the period number and amount due; the child carries the principal,
            // interest and charge details of that same period.
            PaymentPlanChildInfo childInfo = new PaymentPlanChildInfo(info.getPrincipal(), info.getInterest(), info.getChargeDetailList());

            List<PaymentPlanChildInfo> cl = new ArrayList<>();
            cl.add(childInfo);
            RecyclerViewData recyclerViewData = new RecyclerViewData(groupInfo, cl, false);
            recyclerViewDataList.add(recyclerViewData);

        }

        TrialRepaymentPlanDetailsAdapter adapter = new TrialRepaymentPlanDetailsAdapter(activity, recyclerViewDataList);
        recyclerView.setAdapter(adapter);

        Button btn_next = (Button) v.findViewById(R.id.btn_next);
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder.cancel();
            }
        });
    }

    /**
     * 支持银行列表弹框
     * @param activity
     * @param bankNames
     */
    public static void showSupportBankList(Activity activity,String bankNames){
        View v = LayoutInflater.from(activity).inflate(R.layout.dialog_support_bank, null);
        final CommAlertDialog.Builder builder = new CommAlertDialog.Builder(activity, v);
        builder.build();
        TextView tv_support_bank = (TextView) v.findViewById(R.id.tv_support_bank);
        // bankNames is inserted as given between the fixed prefix and a closing full stop, so a
        // list such as "A、B" appears as ...储蓄卡：A、B。
        tv_support_bank.setText("您好，目前支持以下几家银行的储蓄卡："+bankNames+"。");

        Button btn_cancel = (Button) v.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                builder.cancel();
            }
        });
    }

    /**
     * OCR识别失败弹框
     * @param activity
     * @param listener
     */
    public static void showOcrFail(Activity activity,final ClickListener listener){
        View v = LayoutInflater.from(activity).inflate(R.layout.dialog_ocr_failed, null);
        final CommAlertDialog.Builder builder = new CommAlertDialog.Builder(activity, v);
        builder.build();

        Button btn_ocr_fail = (Button) v.findViewById(R.id.btn_ocr_fail);
        btn_ocr_fail.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The dialog is cancelled before the callback runs, and a null listener just
                // closes the dialog.
                builder.cancel();
                if (listener!=null){
                    listener.onClick();
                }
            }
        });
    }

    /**
     * 退出登录弹框
     * @param activity
     * @param listener
     */
    public static void showLogout(Activity activity,final ClickListener listener){
        View v = LayoutInflater.from(activity).inflate(R.layout.dialog_logout, null);
        final CommAlertDialog.Builder builder = new CommAlertDialog.Builder(activity, v);
        builder.build();

        Button btn_logout = (Button) v.findViewById(R.id.btn_logout);
        btn_logout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // As in showOcrFail, the dialog closes first and a null listener is allowed, so
                // the logout itself is left to the caller.
                builder.cancel();
                if (listener!=null){
                    listener.onClick();
                }
            }
        });
    }

    /**
     * Shows a PermissionDialog with msg. Only the submit choice does anything; cancel just closes
     * it.
     */
    public static void permissionsDialog(Activity activity,String msg) {
        PermissionDialog.Builder builder = new PermissionDialog.Builder(activity, msg)
                .setOnSelectListener(new PermissionDialog.OnSelectListener() {
                    @Override
                    public void onSubmit() {
                        // The brand is matched ignoring case and only when non-null, so a missing
                        // brand falls through to the generic app-details branch.
                        if (CommInfo.getInstance().getBRAND() != null && CommInfo.getInstance().getBRAND().equalsIgnoreCase("Huawei")){
                            Intent intent = new Intent("demo.sample.com.tiaozhuan");
                            // The first brand gets an explicit component in that vendor's system
                            // manager app, started as a new task.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            ComponentName comp = new ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity");
                            intent.setComponent(comp);
                            activity.startActivity(intent);
                        } else if (CommInfo.getInstance().getBRAND() != null && CommInfo.getInstance().getBRAND().equalsIgnoreCase("samsung")){
                            // The second brand gets the general security settings, and a toast
                            // points the user to the permission entry there.
                            Intent intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
                            activity.startActivity(intent);
                            ToastManager.showNDebug("请在(应用程序许可)设置权限");
                        } else {
                            // Any other brand gets this app's details page, addressed by a
                            // package: URI built from the activity's own package name.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.parse("package:" + activity.getPackageName());
                            intent.setData(uri);
                            activity.startActivity(intent);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
        builder.build();
    }

    /**
     * No-argument callback used by showOcrFail and showLogout, invoked after their dialog has been
     * cancelled.
     */
    public interface ClickListener{
        void onClick();
    }
}
