/*
 * A modal dialog that wraps a caller-supplied content view in a common frame with a close icon.
 * The Builder creates and shows the dialog, and can later cancel it. Because the dialog is not
 * cancelable, the close icon or Builder.cancel are the only shown ways to dismiss it.
 */
package com.rentato.guanjia.easyloan.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rentato.guanjia.easyloan.R;
import com.rentato.guanjia.easyloan.base.NoDoubleClickListener;

public class CommAlertDialog extends Dialog {

    private View dialogContentView;

    private CommAlertDialog(Activity activity, boolean cancelable, DialogInterface.OnCancelListener onCancelListener) {
        super(activity, cancelable, onCancelListener);
    }

    /**
     * Applies the dialog_contact style and sets the window height to wrap content, so the frame
     * grows with the inserted view.
     */
    private CommAlertDialog(Activity activity, View dialogContentView) {
        super(activity, R.style.dialog_contact);
        this.dialogContentView = dialogContentView;
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_comm_dialog);// 自定义布局文件
        // Back presses and outside touches do not close the dialog.
        this.setCancelable(false);
        init();
    }

    private void init() {
        // Without a content view the dialog cancels itself as soon as it is created.
        if (dialogContentView == null) {
            cancel();
            return;
        }
        ImageView iv_close = (ImageView) findViewById(R.id.iv_close);
        LinearLayout layout_dialogView = (LinearLayout) findViewById(R.id.layout_dialogView);
        layout_dialogView.addView(dialogContentView);
        // NoDoubleClickListener keeps rapid taps from cancelling twice.
        iv_close.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                CommAlertDialog.this.cancel();
            }
        });
    }

    public static class Builder {
        private Activity activity;
        private View dialogContentView;
        private CommAlertDialog commAlertDialog;

        public Builder(Activity activity, View dialogContentView) {
            this.activity = activity;
            this.dialogContentView = dialogContentView;
        }

        /**
         * Each call creates and shows a new dialog; cancel affects only the most recent one.
         */
        public void build() {
            commAlertDialog = new CommAlertDialog(activity, dialogContentView);
            commAlertDialog.show();
        }

        /**
         * Does nothing before build or once the dialog is no longer showing.
         */
        public void cancel() {
            if (commAlertDialog != null && commAlertDialog.isShowing()) {
                commAlertDialog.cancel();
            }
        }


    }


}
