/*
 * Shows a dialog anchored to the bottom of the screen that lists loan periods from a list of
 * products and reports which one the user tapped. Builder collects the context, list, title and
 * callback, and build() creates and shows the dialog. Showing it runs onCreate and then init,
 * which fills the title, sets up a vertical RecyclerView and turns each product with period type D
 * or M into a label row. Tapping a row cancels the dialog and then passes that row's product to
 * the callback. The close icon cancels the dialog without calling the callback.
 */
package com.rentato.guanjia.easyloan.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentato.guanjia.easyloan.R;
import com.rentato.guanjia.easyloan.adapter.SelectPeriodAdapter;
import com.rentato.guanjia.easyloan.model.ProductInfo;
import com.rentato.guanjia.easyloan.pullview.BaseRecyclerAdapter;
import com.rentato.guanjia.easyloan.pullview.RecyclerViewDivider;

import java.util.ArrayList;
import java.util.List;

public class SelectPeriodDialog extends Dialog implements View.OnClickListener {

    /**
     * The constructor replaces this empty list with the caller's list. Only init reads it.
     */
    private List<ProductInfo> mList = new ArrayList<ProductInfo>();
    private TextView tv_title;
    private String titleText;
    private OnDialogPeriodCancel onDialogCancel;
    private SelectPeriodAdapter adapter;
    private Context ctx;
    private String ctxType;

    /**
     * Anchors the window to the bottom edge and lets its height follow the content. The list,
     * title and callback are kept until init runs from onCreate, which happens only when the
     * dialog is first shown.
     */
    private SelectPeriodDialog(Context context, List<ProductInfo> list, String titleText, OnDialogPeriodCancel onDialogCancel) {
        super(context, R.style.dialog_contact);
        this.onDialogCancel = onDialogCancel;
        this.mList = list;
        this.titleText = titleText;
        this.ctx = context;
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
    }

    private SelectPeriodDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is shared with SelectUseDialog, and init depends on its tv_title, iv_close
        // and recyclerView ids.
        setContentView(R.layout.dialog_select_use);

        init();
    }

    private void init() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(titleText);
        ImageView iv_close = (ImageView) findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Draws a divider of size 1, in the gray divider color, between rows.
        recyclerView.addItemDecoration(new RecyclerViewDivider(
                ctx, LinearLayoutManager.HORIZONTAL, 1, ContextCompat.getColor(ctx,R.color.divider_color_gray)));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ctx, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Only period types "D" and "M" get a row. For example, 30 with "D" becomes "30天" and 3
        // with "M" becomes "3个月". periodInfos holds the product of each row, at the row's position.
        List<String> periodList = new ArrayList<>();
        final List<ProductInfo> periodInfos = new ArrayList<>();
        // Products with any other period type, or a null type, are skipped. Adapter positions can
        // therefore differ from positions in mList, which is why clicks must index periodInfos and
        // not mList.
        for(ProductInfo info : mList){
            if(TextUtils.equals("D",info.getPeriodType())){
                periodList.add(info.getPeriodValue()+"天");
                periodInfos.add(info);
            }else if(TextUtils.equals("M",info.getPeriodType())){
                periodList.add(info.getPeriodValue()+"个月");
                periodInfos.add(info);
            }
        }
        adapter = new SelectPeriodAdapter(ctx,periodList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position) {
                // The position comes from an adapter built over periodList, so it is always a
                // valid index into periodInfos.
                ProductInfo info = periodInfos.get(position);
                // Cancellation is requested before the callback runs, so the caller gets the
                // chosen product while the dialog is already closing.
                cancel();
                // The callback is null when the three-argument Builder constructor was used and
                // setOnDialogCancel was never called.
                if (onDialogCancel != null) {
                    onDialogCancel.onCancel(info);
                }
            }
        });
        // Touches outside the dialog no longer close it. It closes through the close icon, a row
        // tap or Builder.cancel.
        setCanceledOnTouchOutside(false);

    }

    @Override
    public void onClick(View v) {
        // Only the close icon is handled here. Closing this way never calls onDialogCancel.
        switch (v.getId()) {
            case R.id.iv_close:
                this.cancel();
                break;
        }
    }

    /**
     * Despite its name, onCancel is called only when a row is chosen, with that row's product. It
     * is not called when the dialog is closed with the icon.
     */
    public interface OnDialogPeriodCancel {
        public void onCancel(ProductInfo info);
    }

    /**
     * Each build() call creates and shows a new dialog and overwrites the stored reference, so
     * cancel() reaches only the most recent one.
     */
    public static class Builder {
        private Context context;
        private String titleText;
        private OnDialogPeriodCancel onDialogCancel;
        private SelectPeriodDialog dialog;
        private List<ProductInfo> list;

        public Builder(Context context, List<ProductInfo> list, String titleText, OnDialogPeriodCancel onDialogCancel) {
            this.context = context;
            this.list = list;
            this.titleText = titleText;
            this.onDialogCancel = onDialogCancel;
        }

        public Builder(Context context, List<ProductInfo> list, String titleText) {
            this.context = context;
            this.list = list;
            this.titleText = titleText;
        }

        /**
         * The callback is handed to the dialog when it is constructed. This must be called before
         * build(), because later calls do not reach an already built dialog.
         */
        public void setOnDialogCancel(OnDialogPeriodCancel onDialogCancel) {
            this.onDialogCancel = onDialogCancel;
        }

        public void build() {
            this.dialog = new SelectPeriodDialog(context, list, titleText, onDialogCancel);
            dialog.show();
        }


        /**
         * Does nothing before build() or when the dialog is no longer showing.
         */
        public void cancel() {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.cancel();
                }
            }
        }
    }
}
