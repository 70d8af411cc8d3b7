/*
 * A dialog that can't be cancelled by the user. It shows a tips text with a confirm button and a
 * cancel button, and it is made only through Builder. build creates the dialog and shows it;
 * Builder.cancel closes it if it is showing. Each button cancels the dialog and then calls
 * onSubmit or onCancel on the listener, if one was set. The text and the listener are taken when
 * build runs, so setOnSelectListener must come before build.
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
import android.widget.Button;
import android.widget.TextView;

import com.rentato.guanjia.easyloan.R;
import com.rentato.guanjia.easyloan.base.NoDoubleClickListener;

public class PermissionDialog extends Dialog {

    private View dialogContentView;
    private Activity activity;
    private int dialogType;
    private String tips;
    private OnSelectListener onSelectListener;

    private PermissionDialog(Activity context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private PermissionDialog(Activity activity, String tips, OnSelectListener onSelectListener) {
        super(activity, R.style.dialog_contact);
        this.activity = activity;
        this.tips = tips;
        this.onSelectListener = onSelectListener;
        // The window attributes are set at construction so the dialog's height wraps its content.
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_permission);
        TextView tv_content = (TextView) findViewById(R.id.tv_content);
        tv_content.setText(tips);
        Button bt_ok = (Button) findViewById(R.id.bt_ok);
        Button bt_cancel = (Button) findViewById(R.id.bt_cancel); // 取消操作
        // The cancel label is set in code, so it replaces any text the layout gives that button.
        bt_cancel.setText("取消");
        bt_ok.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The dialog is cancelled before the callback runs, so onSubmit runs while the
                // dialog is already closing.
                PermissionDialog.this.cancel();
                if (onSelectListener != null) {
                    onSelectListener.onSubmit();
                }
            }
        });
        bt_cancel.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                PermissionDialog.this.cancel();
                if (onSelectListener != null) {
                    onSelectListener.onCancel();
                }
            }
        });
        // Being not cancelable, the dialog ignores the back key and taps outside. It closes only
        // through its two buttons or Builder.cancel.
        setCancelable(false);
    }

    /**
     * 权限提示对话框的回调
     */
    public interface OnSelectListener {
        void onSubmit();

        void onCancel();
    }

    public static class Builder {

        private Activity activity;
        private String tips;
        private OnSelectListener onSelectListener;
        private PermissionDialog permissionDialog;

        public Builder(Activity activity, String tips) {
            this.activity = activity;
            this.tips = tips;
        }

        public Builder setOnSelectListener(OnSelectListener listener) {
            this.onSelectListener = listener;
            return this;
        }

        /**
         * Each call makes a new dialog and replaces the stored reference, so Builder.cancel only
         * reaches the dialog from the latest build.
         */
        public void build() {
            permissionDialog = new PermissionDialog(activity, tips, onSelectListener);
            permissionDialog.show();
        }

        public void cancel() {
            // The null check covers a call to cancel before build has ever run.
            if (null != permissionDialog && permissionDialog.isShowing()) {
                permissionDialog.cancel();
            }
        }
    }
}
