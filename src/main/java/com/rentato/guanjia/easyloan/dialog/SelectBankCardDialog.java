/*
 * A bottom-anchored, full-width dialog lists the caller's bank cards and reports which one the
 * user taps, or that they want to add a new one. Callers go through the nested Builder, whose
 * build creates the dialog and shows it. Showing it runs onCreate, which calls init to set up a
 * RecyclerView backed by SelectCardAdapter. If a disabled card is given, it is shown as a footer
 * row, and entries with its account number are removed from mList. A row tap, the add-card row and
 * the close icon each end in cancel(); only the first two notify OnBankcardDialogCancel.
 */
package com.rentato.guanjia.easyloan.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rentato.guanjia.easyloan.R;
import com.rentato.guanjia.easyloan.adapter.SelectCardAdapter;
import com.rentato.guanjia.easyloan.base.UIApplication;
import com.rentato.guanjia.easyloan.model.BankCardInfo;
import com.rentato.guanjia.easyloan.pullview.BaseRecyclerAdapter;
import com.rentato.guanjia.easyloan.pullview.MeasureLinearLayoutManager;
import com.rentato.guanjia.easyloan.pullview.RecyclerViewDivider;

import java.util.ArrayList;
import java.util.Calendar;

public class SelectBankCardDialog extends Dialog implements View.OnClickListener {


    /**
     * Filled by addAll into a fresh list, so the removals in init never change the caller's list;
     * a null list makes addAll throw.
     */
    private ArrayList<BankCardInfo> mList = new ArrayList<>();
    private SelectCardAdapter adapter;
    private OnBankcardDialogCancel onDialogCancel;
    private Activity ctx;

    /**
     * Card shown only as the non-selectable footer and matched against list entries by account
     * number alone.
     */
    private BankCardInfo disableBankCardInfo;
    private BankCardInfo curBankCardInfo;


    /**
     * Only Builder.build calls this. The window is set to full screen width, content height and
     * bottom gravity before the content view exists.
     */
    private SelectBankCardDialog(Activity context, ArrayList<BankCardInfo> list, BankCardInfo disableBankCardInfo, BankCardInfo curBankCardInfo, OnBankcardDialogCancel onDialogCancel) {
        super(context, R.style.dialog_contact);
        this.onDialogCancel = onDialogCancel;
        this.mList.addAll(list);
        this.ctx = context;
        this.disableBankCardInfo = disableBankCardInfo;
        this.curBankCardInfo = curBankCardInfo;
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);
    }

    private SelectBankCardDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before init, because init looks up every view with
        // findViewById.
        setContentView(R.layout.dialog_select_card);
        init();
    }

    private void init() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        RecyclerViewDivider recyclerViewDivider = new RecyclerViewDivider(ctx, LinearLayoutManager.HORIZONTAL, 1, ContextCompat.getColor(ctx, R.color.divider_color_gray));
        recyclerView.addItemDecoration(recyclerViewDivider);
        MeasureLinearLayoutManager linearLayoutManager = new MeasureLinearLayoutManager(ctx, LinearLayoutManager.VERTICAL, false, 4.0f);
        // With auto-measure off, the RecyclerView asks the layout manager's own onMeasure for its
        // size instead of the library's default measuring.
        linearLayoutManager.setAutoMeasureEnabled(false);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        adapter = new SelectCardAdapter(ctx, mList, curBankCardInfo);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(RecyclerView parent, View view, int position) {
                // Selection needs a listener: with none set, a row tap neither reports anything
                // nor closes the dialog.
                BankCardInfo bankCardInfo = mList.get(position);
                if (onDialogCancel != null) {
                    onDialogCancel.onSelected(bankCardInfo);
                    cancel();
                }
            }
        });

        ImageView iv_close = (ImageView) findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this);

        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("选择储蓄卡");

        LinearLayout ll_addcard = (LinearLayout) findViewById(R.id.ll_addcard);
        ll_addcard.setOnClickListener(this);

        if (disableBankCardInfo != null) {
            View footerView = LayoutInflater.from(ctx).inflate(R.layout.dialog_select_card_footerview, null);
            TextView tv_cardname = (TextView) footerView.findViewById(R.id.tv_cardname);
            ImageView iv_card_logo = (ImageView) footerView.findViewById(R.id.iv_card_logo);
            String disableBankName = disableBankCardInfo.getBankName();
            String disableBankNo = disableBankCardInfo.getAccountNo();
            String disableAccountType = disableBankCardInfo.getAccountType();
            String disableAccountTypeString = "";
            // The account type must be non-null. "DC" gives 储蓄卡 (debit card), "CC" gives 信用卡
            // (credit card), and any other value adds nothing to the label.
            if (disableAccountType.equalsIgnoreCase("DC")) {
                disableAccountTypeString = "储蓄卡";
            } else if (disableAccountType.equalsIgnoreCase("CC")) {
                disableAccountTypeString = "信用卡";
            }
            // The label is set only if both name and number are non-empty, and the number needs at
            // least four characters. Example: name "X", type "DC", number "6222001234" gives
            // "X储蓄卡（1234）".
            if (!TextUtils.isEmpty(disableBankName) && !TextUtils.isEmpty(disableBankNo))
                tv_cardname.setText(disableBankName + disableAccountTypeString + "（" + disableBankNo.substring(disableBankNo.length() - 4, disableBankNo.length()) + "）");
            // The logo URL is the image server prefix plus the card's small-logo path. It loads
            // even when the label above was skipped.
            String disableImageUrl = UIApplication.IMAGE_SERVER + disableBankCardInfo.getBankSmallLogo();
            Glide.with(ctx)
                    .load(disableImageUrl)
                    .into(iv_card_logo);
            adapter.addFooterView(footerView);


            // After a removal, i-- makes the loop re-check the slot the next element shifted into.
            // Matches at indices 1 and 2 are therefore both removed.
            for (int i = 0; i < mList.size(); i++) {
                if (TextUtils.equals(disableBankCardInfo.getAccountNo(), mList.get(i).getAccountNo())) {
                    mList.remove(i--);
                }
            }
        }


        // Outside taps do nothing, but the back key still cancels, since cancelability is left at
        // the default.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        // The close icon and the add-card row share one 1000 ms window; row taps go through the
        // adapter and skip it.
        if (isFastDoubleClick())
            return;
        switch (v.getId()) {
            case R.id.iv_close:
                cancel();
                break;
            case R.id.ll_addcard:
                if (onDialogCancel != null) {
                    onDialogCancel.onAddNew();
                    cancel();
                }
                break;

        }
    }

    /**
     * A click is accepted only if more than 1000 ms have passed since the last accepted one.
     * Rejected clicks don't move lastClickTime, so accepted taps at 0 and 1001 pass while one at
     * 600 is dropped. The first click always passes because lastClickTime starts at 0.
     */
    public boolean isFastDoubleClick() {
        boolean isFastDoubleClick = false;
        long currentMills = Calendar.getInstance().getTimeInMillis();
        if ((currentMills - lastClickTime) > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentMills;
        } else {
            isFastDoubleClick = true;
        }
        return isFastDoubleClick;
    }

    private long lastClickTime = 0;
    public static final int MIN_CLICK_DELAY_TIME = 1000;


    /**
     * Each build makes and shows a new dialog; cancel closes only the most recently built one, and
     * only while it is showing.
     */
    public static class Builder {

        private Activity activity;
        private ArrayList<BankCardInfo> list;
        private OnBankcardDialogCancel onDialogCancel;
        private Dialog dialog;
        private BankCardInfo disableBankCardInfo;
        private BankCardInfo curBankCardInfo;

        public Builder(Activity activity, ArrayList<BankCardInfo> list, BankCardInfo curBankCardInfo) {
            this.activity = activity;
            this.list = list;
            this.curBankCardInfo = curBankCardInfo;
        }

        public Builder(Activity activity, ArrayList<BankCardInfo> list, BankCardInfo disableBankCardInfo, BankCardInfo curBankCardInfo) {
            this.activity = activity;
            this.list = list;
            this.disableBankCardInfo = disableBankCardInfo;
            this.curBankCardInfo = curBankCardInfo;
        }

        public Builder(Activity activity, ArrayList<BankCardInfo> list, BankCardInfo disableBankCardInfo, BankCardInfo curBankCardInfo, OnBankcardDialogCancel onDialogCancel) {
            this.activity = activity;
            this.list = list;
            this.disableBankCardInfo = disableBankCardInfo;
            this.onDialogCancel = onDialogCancel;
            this.curBankCardInfo = curBankCardInfo;
        }

        public void build() {
            dialog = new SelectBankCardDialog(activity, list, disableBankCardInfo, curBankCardInfo, onDialogCancel);
            dialog.show();
        }

        public void cancel() {
            if (dialog != null && dialog.isShowing()) {
                dialog.cancel();
            }
        }

        /**
         * The listener is handed over inside build, so this only affects dialogs built after the
         * call.
         */
        public void setOnDialogCancel(OnBankcardDialogCancel onDialogCancel) {
            this.onDialogCancel = onDialogCancel;
        }

    }

    /**
     * Each callback is followed by cancel(); closing with the icon or the back key calls neither.
     */
    public interface OnBankcardDialogCancel {
        public void onSelected(BankCardInfo bankCardInfo);

        public void onAddNew();
    }


}
