/*
 * Shows the rejection screen, with a message built around the process model's remaining days, and
 * a button that opens a loan marketplace page in WebActivity. The process model is a snapshot
 * taken from the shared CommInfo singleton when the fragment is created, and restoreData writes it
 * back. Navigation goes through the parent HomeFragment, so the fragment must be nested in one.
 */
package com.rentato.guanjia.easyloan.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rentato.guanjia.easyloan.R;
import com.rentato.guanjia.easyloan.WebActivity;
import com.rentato.guanjia.easyloan.base.ActivityJumpManager;
import com.rentato.guanjia.easyloan.base.BaseFragment;
import com.rentato.guanjia.easyloan.base.CommInfo;
import com.rentato.guanjia.easyloan.http.core.HttpUrl;
import com.rentato.guanjia.easyloan.model.ProcessModelInfo;
import com.rentato.guanjia.easyloan.tools.ToastManager;

public class RefuseFragment extends BaseFragment {

    /**
     * Package-private so RefuseFragment_SaveStateHelper can save and restore it.
     */
    ProcessModelInfo processModel = CommInfo.getInstance().getProcessModel();

    private HomeFragment parentFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_refuse;
    }

    @Override
    protected void init(View view) {
        parentFragment = (HomeFragment) getParentFragment();
        TextView tv_refuse = (TextView) view.findViewById(R.id.tv_refuse);
        if (processModel != null) {
            String remainingDays = processModel.getRemainingDays();
            // The remaining days value is placed between two fixed text pieces. With a null
            // process model, the layout's own text is kept.
            tv_refuse.setText("\u62b1\u6b49\uff0c\u60a8\u7684\u8d37\u6b3e\u672a\u83b7\u6279\n" + remainingDays + "\u5929\u4e4b\u540e\u518d\u6765\u8bd5\u5427\uff01");
        }

        Button bt_next = (Button) view.findViewById(R.id.bt_next);
        bt_next.setOnClickListener(this);
    }

    @Override
    protected void start() {
    }

    @Override
    public void onNoDoubleClick(View view) {
        switch (view.getId()) {
            case R.id.bt_next:
                // open the loan marketplace
                String url = HttpUrl.getInstance().SUPER_MARKET + "?sourceOrganizationNo=O20180111100888&productType="
                        + "31&devId=" + CommInfo.getInstance().getTerminalNo()
                        + "&type=12,31";
                Bundle bundle = new Bundle();
                // These extras carry the button count, title and address to WebActivity. The
                // result returns to the parent fragment under request code 1.
                bundle.putInt("btncount", 3);
                bundle.putString("title", "\u8d37\u6b3e\u7cbe\u9009");
                bundle.putString("url", url);
                ActivityJumpManager.gotoActivityFromFragmentForResult(parentFragment, WebActivity.class, bundle, 1);
                break;
        }
    }

    @Override
    protected void restoreData() {
        if (this.processModel != null) {
            CommInfo.getInstance().setProcessModel(this.processModel);
        }
    }

    /**
     * This fragment sends no requests, so there is no result to handle.
     */
    @Override
    public void onSuccess(int reqCode, String json) {
    }

    @Override
    public void onLogout(String code, String msg) {
        ToastManager.showNDebug(msg);
        reLogin();
    }

    @Override
    public void onFail(int reqCode, String code, String msg) {
        ToastManager.showNDebug(msg);
    }
}
