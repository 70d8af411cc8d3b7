/*
 * Shows a dialog anchored to the bottom of the screen that lists ParamsInfo entries and reports
 * the one the user tapped. Builder holds the arguments, and build() creates and shows the dialog.
 * Showing it runs onCreate and then init, which sets the title, wires the close icon and hands the
 * whole list unchanged to SelectUseAdapter. Tapping a row cancels the dialog and then passes
 * mList's entry at that position to the callback. The close icon only cancels.
 */
package com.rentato.guanjia.easyloan.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentato.guanjia.easyloan.R;
import com.rentato.guanjia.easyloan.adapter.SelectUseAdapter;
import com.rentato.guanjia.easyloan.model.ParamsInfo;
import com.rentato.guanjia.easyloan.pullview.BaseRecyclerAdapter;
import com.rentato.guanjia.easyloan.pullview.RecyclerViewDivider;

import java.util.ArrayList;
import java.util.List;

public class SelectUseDialog extends Dialog implements View.OnClickListener {

    private List<ParamsInfo> mList = new ArrayList<ParamsInfo>();
    private TextView tv_title;
    private String titleText;
    private OnDialogtUseCancel onDialogCancel;
    private SelectUseAdapter adapter;
    private Context ctx;
    private String ctxType;

    /**
     * Anchors the window to the bottom edge with a content-sized height. The list and callback are
     * kept for init, which runs from onCreate on first show.
     */
    private SelectUseDialog(Context context, List<ParamsInfo> list, String titleText, OnDialogtUseCancel onDialogCancel) {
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

    private SelectUseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_use);

        init();
    }

    private void init() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(titleText);
        ImageView iv_close = (ImageView) findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.addItemDecoration(new RecyclerViewDivider(
                ctx, LinearLayoutManager.HORIZONTAL, 1, ContextCompat.getColor(ctx,R.color.divider_color_gray)));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ctx, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter receives mList itself, unfiltered, so an adapter position is also the
        // matching index into mList.
        adapter = new SelectUseAdapter(ctx,mList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position) {
                // This depends on the adapter still showing exactly mList. If the list were
                // filtered or reordered here, the position would point to the wrong entry.
                ParamsInfo info = mList.get(position);
                // The dialog is cancelled first, then the callback receives the chosen entry. The
                // callback is skipped when it is null, as with the three-argument Builder
                // constructor.
                cancel();
                if (onDialogCancel != null) {
                    onDialogCancel.onCancel(info);
                }
            }
        });
        // Outside touches are ignored. The close icon, a row tap or Builder.cancel close the
        // dialog.
        setCanceledOnTouchOutside(false);

    }

    @Override
    public void onClick(View v) {
            // Only iv_close is handled. This path never reaches onDialogCancel.
            switch (v.getId()) {
                case R.id.iv_close:
                    this.cancel();
                    break;
            }
    }

    /**
     * Called only when a row is selected, never when the dialog is closed with the icon.
     */
    public interface OnDialogtUseCancel {
        public void onCancel(ParamsInfo info);
    }

    /**
     * build() can run repeatedly. Each call shows a fresh dialog and keeps only the latest in
     * dialog, which is the one cancel() acts on.
     */
    public static class Builder {
        private Context context;
        private String titleText;
        private OnDialogtUseCancel onDialogCancel;
        private SelectUseDialog dialog;
        private List<ParamsInfo> list;

        public Builder(Context context, List<ParamsInfo> list, String titleText, OnDialogtUseCancel onDialogCancel) {
            this.context = context;
            this.list = list;
            this.titleText = titleText;
            this.onDialogCancel = onDialogCancel;
        }

        public Builder(Context context, List<ParamsInfo> list, String titleText) {
            this.context = context;
            this.list = list;
            this.titleText = titleText;
        }

        /**
         * This takes effect only for dialogs built afterwards, because the callback is copied into
         * the dialog at construction.
         */
        public void setOnDialogCancel(OnDialogtUseCancel onDialogCancel) {
            this.onDialogCancel = onDialogCancel;
        }

        public void build() {
            this.dialog = new SelectUseDialog(context, list, titleText, onDialogCancel);
            dialog.show();
        }


        /**
         * This is a no-op before build() or once the dialog has already closed.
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
