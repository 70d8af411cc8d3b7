/*
 * A bottom sheet that lists relationship strings under a "选择关系" title. It builds its views in code
 * and lets the adapter mark the current type. A row tap passes that row's string to the registered
 * listener. The dialog does not close itself; the listener decides that.
 */
package com.rentato.guanjia.easyloan.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rentato.guanjia.easyloan.R;
import com.rentato.guanjia.easyloan.adapter.SelectContactAdapter;

import java.util.List;

/**
 * 选择联系人关系的底部弹框：标题 + 关系列表，当前关系打勾。
 * 点击一行回调 onCancel(该行的关系类型)，由调用方关闭弹框。
 */
public class SelectContactDialog extends Dialog {

    private Context ctx;
    private List<String> mList;
    private String mContactType;
    private OnDialogtContactCancel onDialogCancel;

    /**
     * Sets the window attributes in the constructor, before onCreate runs, so the sheet spans the
     * full width, takes its content's height and sits at the bottom of the screen.
     */
    public SelectContactDialog(Context context, List<String> list, String contactType) {
        super(context, R.style.dialog_contact);
        this.ctx = context;
        this.mList = list;
        this.mContactType = contactType;
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Padding is given in dp and turned into pixels: 14 dp at density 3.0 is 42 px.
        float density = ctx.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        TextView tv_title = new TextView(ctx);
        tv_title.setText("选择关系");
        tv_title.setGravity(Gravity.CENTER);
        tv_title.setTextColor(Color.parseColor("#333333"));
        tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int padding = (int) (14 * density);
        tv_title.setPadding(0, padding, 0, padding);
        root.addView(tv_title, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        View line = new View(ctx);
        line.setBackgroundColor(Color.parseColor("#e5e5e5"));
        // The divider is 1 raw pixel high at every density, because the value is not scaled.
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        ListView listView = new ListView(ctx);
        // The adapter gets the current type so it can check the matching row. mList is shared, not
        // copied, so later changes to the caller's list show up here.
        listView.setAdapter(new SelectContactAdapter(ctx, mList, mContactType));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no listener set, a tap does nothing and the dialog stays open.
                if (onDialogCancel != null) {
                    // The list has no header rows, so position is the same as the index into
                    // mList.
                    onDialogCancel.onCancel(mList.get(position));
                }
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * The listener is read when a row is tapped, so it can be set before or after show().
     */
    public void setOnDialogCancel(OnDialogtContactCancel onDialogCancel) {
        this.onDialogCancel = onDialogCancel;
    }

    public interface OnDialogtContactCancel {
        void onCancel(String contactType);
    }
}
