/*
 * Shows an app update prompt in one of two layouts: a forced one with only an OK button, or an
 * optional one with OK and Cancel. Instances are made only through Builder, which holds the
 * arguments and creates and shows the dialog on build(). onCreate picks the layout, then init
 * wires the buttons and fills in the update notes. A button click is passed to OnSelectListener
 * before the dialog is cancelled.
 */
package com.rentato.guanjia.easyloan.tools.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.rentato.guanjia.easyloan.R;

public class UpdateDialog extends Dialog implements View.OnClickListener {
    private boolean forceUpdate;
    private Activity activity;
    private UpdateResponse info;
    private OnSelectListener listener;
    private TextView tv_update_content;

    private UpdateDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * The window height is set to wrap content in the constructor, before the content view is set
     * in onCreate.
     */
    private UpdateDialog(Activity activity, boolean force, UpdateResponse updateInfo, OnSelectListener onSelectListener) {
        super(activity, R.style.dialog_contact);
        this.activity = activity;
        this.info=updateInfo;
        this.forceUpdate=force;
        this.listener=onSelectListener;
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (forceUpdate) {
            this.setContentView(R.layout.dialog_update_force);
        } else {
            this.setContentView(R.layout.dialog_update_select);
        }
        init();
    }

    private void init() {
        // Turns off cancel by back key and outside touch, so the dialog closes only through its
        // buttons.
        this.setCancelable(false);

        // The forced layout has no cancel button wired, so onCancel can only fire from the
        // optional layout.
        if(forceUpdate){
            tv_update_content = (TextView) findViewById(R.id.tv_update_content);
            Button bt_update_id_ok = (Button) findViewById(R.id.bt_ok);
            bt_update_id_ok.setOnClickListener(this);
        }else{
            tv_update_content = (TextView) findViewById(R.id.tv_update_content);
            Button bt_update_id_ok = (Button) findViewById(R.id.bt_ok);
            Button bt_update_id_cancel = (Button) findViewById(R.id.bt_cancel);
            bt_update_id_ok.setOnClickListener(this);
            bt_update_id_cancel.setOnClickListener(this);
        }

        // Non-empty notes are joined in order, each followed by a blank line. With notes "A", "",
        // "B", the text is "A\n\nB\n\n". With info null, the text view keeps its layout text.
        if(info!=null){
            String note1=info.getUpdatenoet1();
            String note2=info.getUpdatenoet2();
            String note3=info.getUpdatenoet3();
            String note4=info.getUpdatenoet4();
            String note5=info.getUpdatenoet5();
            StringBuilder builder=new StringBuilder();
            if(!TextUtils.isEmpty(note1)){
                builder.append(note1).append("\n\n");
            }
            if(!TextUtils.isEmpty(note2)){
                builder.append(note2).append("\n\n");
            }
            if(!TextUtils.isEmpty(note3)){
                builder.append(note3).append("\n\n");
            }
            if(!TextUtils.isEmpty(note4)){
                builder.append(note4).append("\n\n");
            }
            if(!TextUtils.isEmpty(note5)){
                builder.append(note5).append("\n\n");
            }
            String updateContent=builder.toString();
            tv_update_content.setText(updateContent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_cancel:
                // The listener must be set before build(), through the four-argument constructor
                // or setOnSelectListener, or a click throws.
                listener.onCancel(info,forceUpdate);
                cancel();
                break;
            case R.id.bt_ok:
                listener.onSubmit(info);
                cancel();
                break;
        }
    }

    /**
     * Each build() call makes and shows a new dialog; cancel() acts only on the one built last.
     */
    public static class Builder {
        private Activity activity;
        private UpdateResponse updateInfo;
        private boolean force;
        private OnSelectListener onSelectListener;
        private Dialog dialog;

        public Builder(Activity activity, boolean force, UpdateResponse updateInfo) {
            this.activity = activity;
            this.force = force;
            this.updateInfo = updateInfo;
        }

        public Builder(Activity activity, boolean force, UpdateResponse updateInfo, OnSelectListener onSelectListener) {
            this.activity = activity;
            this.force = force;
            this.updateInfo = updateInfo;
            this.onSelectListener = onSelectListener;
        }

        public void build() {
            dialog = new UpdateDialog(activity, force, updateInfo, onSelectListener);
            dialog.show();
        }

        public void cancel() {
            // Does nothing if build() was never called or the dialog is already closed.
            if (dialog != null && dialog.isShowing()) {
                dialog.cancel();
            }
        }

        /**
         * The listener is passed to the dialog when it is built, so this affects only dialogs
         * built afterwards.
         */
        public void setOnSelectListener(OnSelectListener onSelectListener) {
            this.onSelectListener = onSelectListener;
        }
    }

    public interface OnSelectListener {
        void onSubmit(UpdateResponse updateInfo);
        void onCancel(UpdateResponse updateInfo,boolean forceUpdate);
    }
}
