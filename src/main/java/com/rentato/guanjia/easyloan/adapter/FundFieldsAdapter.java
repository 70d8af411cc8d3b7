/*
 * Renders each FieldsInfo as a labelled text field the user fills in, and reports every edit
 * through OnEditLabelListener with the row position and the new text. Because rows are reused,
 * convert keeps two tags on the EditText. The plain tag holds the bound position, and the tag
 * keyed by R.id.edv_label holds the current TextWatcher. The old watcher is removed before the
 * text is reset, so refilling a reused row does not report into the item it showed before. Labels
 * containing 密码 (password) get masked input.
 */
package com.rentato.guanjia.easyloan.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.TextView;

import com.rentato.guanjia.easyloan.R;
import com.rentato.guanjia.easyloan.model.FieldsInfo;
import com.rentato.guanjia.easyloan.pullview.BaseRecyclerAdapter;
import com.rentato.guanjia.easyloan.pullview.BaseRecyclerHolder;
import com.rentato.guanjia.easyloan.view.EditTextWithDel;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Description:申请资金字段显示适配器
 * <p>
 */

public class FundFieldsAdapter extends BaseRecyclerAdapter<FieldsInfo> {
    private Context context;
    private List<FieldsInfo> mInfoList = new ArrayList<>();
    /**
     * Must be set through setOnEditLabelListener before the user types, because afterTextChanged
     * calls it without a null check.
     */
    private OnEditLabelListener onEditLabelListener;

    public FundFieldsAdapter(Context context, List<FieldsInfo> list) {
        super(context, list, R.layout.adapter_fund_fields);
        this.context = context;
        this.mInfoList = list;
    }

    @Override
    protected boolean areItemsTheSame(FieldsInfo oldItem, FieldsInfo newItem) {
        return false;
    }

    @Override
    protected boolean areContentsTheSame(FieldsInfo oldItem, FieldsInfo newItem) {
        return false;
    }

    @Override
    protected void convert(BaseRecyclerHolder holder, final FieldsInfo item, final int position, boolean payload) {
        TextView tv_label = holder.getView(R.id.tv_label);
        final EditTextWithDel edv_label = holder.getView(R.id.edv_label);
        tv_label.setText(item.getLabel());
        // The hint reads 请输入您的 (please enter your) followed by the label.
        edv_label.setHint("请输入您的" + item.getLabel());
        // A reused row view drops the watcher an earlier bind added (kept under the edv_label key).
        edv_label.removeTextChangedListener((TextWatcher) edv_label.getTag(R.id.edv_label));
        // The position tag is written after the old watcher is removed and before setText, so the
        // new watcher checks against this bind's position.
        edv_label.setTag(position);
        // The field shows the item's stored text. If that is empty, the stored edit label is reset
        // to empty as well.
        edv_label.setText(item.getEditLabel());
        if (TextUtils.equals(edv_label.getText().toString(), "")) {
            item.setEditLabel("");
        }
        // Labels containing 密码 hide the characters. All other labels use the visible-password
        // variation, which shows the characters as typed.
        if (item.getLabel().contains("密码")) {
            edv_label.setInputType(InputType.TYPE_CLASS_TEXT |
                    InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            edv_label.setInputType(InputType.TYPE_CLASS_TEXT |
                    InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only report for the position currently bound
                if ((Integer) edv_label.getTag() == position) {
                    onEditLabelListener.onEditLable(position, editable.toString());
                }
            }
        };
        // The watcher is added only after setText, so filling in the stored value does not fire
        // onEditLable. Storing it under the edv_label key lets the next bind of this view remove
        // it.
        edv_label.addTextChangedListener(watcher);
        edv_label.setTag(R.id.edv_label, watcher);


    }


    /**
     * Edit callback: it receives the adapter position and the field's whole current text, not just
     * the change.
     */
    public interface OnEditLabelListener {
        void onEditLable(int postion, String label);
    }

    public void setOnEditLabelListener(OnEditLabelListener onEditLabelListener) {
        this.onEditLabelListener = onEditLabelListener;

    }

}
