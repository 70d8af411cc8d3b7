/*
 * Shows a list of contact-type codes for choosing one. Each row shows the code's display text,
 * looked up in ContactInfo.contactMap1 and then contactMap2. A marker appears only on the row
 * whose code equals the currently selected type. setContactType moves the marker by redrawing
 * every row.
 */
package com.rentato.guanjia.easyloan.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentato.guanjia.easyloan.R;
import com.rentato.guanjia.easyloan.model.ContactInfo;
import com.rentato.guanjia.easyloan.pullview.ViewHolder;

import java.util.List;

/**
 * <p>
 * Description:完善个人信息页选择联系人适配器
 * <p>
 */
public class SelectContactAdapter extends BaseAdapter {
    private String mContactType;
    private Context mContext;
    private List<String> mList;

    public SelectContactAdapter(Context context, List<String> list, String contactType) {
        mContext = context;
        mList = list;
        mContactType = contactType;
    }

    public void setContactType(String contactType) {
        mContactType = contactType;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return mList.size();
    }

    /**
     * getItem returns null and getItemId returns 0 for every row, so the chosen code has to be
     * read by position from the list passed in.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint({"ViewHolder", "InflateParams"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so each call inflates a new row.
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_select_contact, null);
        TextView tv_contactValue = ViewHolder.get(view, R.id.tv_contactValue);
        ImageView iv_contact = ViewHolder.get(view, R.id.iv_contact);
        String contactType = mList.get(position);
        // contactMap1 is checked first, so a code found in both maps shows its contactMap1 text. A
        // code found in neither map keeps the layout's default text.
        if (ContactInfo.contactMap1.containsKey(contactType)) {
            tv_contactValue.setText(ContactInfo.contactMap1.get(contactType));

        } else if (ContactInfo.contactMap2.containsKey(contactType)) {
            tv_contactValue.setText(ContactInfo.contactMap2.get(contactType));
        }
        // TextUtils.equals treats two nulls as equal, so while the selected type is null, only a
        // null code would be marked.
        iv_contact.setVisibility(TextUtils.equals(mList.get(position), mContactType) ? View.VISIBLE : View.GONE);

        return view;
    }

}
