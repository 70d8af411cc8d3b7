/*
 * Feeds an ExpandableListView with authentication groups from AuthListActivity: each AuthGroup is
 * a header row, and its auth items are the child rows. Group and child positions index straight
 * into mInfoList and into each group's getAuthItems() list. Every row view is inflated new instead
 * of reusing convertView. Child rows load a logo with Glide and turn the item's status code into a
 * label, a colour and the visibility of the arrow. refresh swaps the list and asks the view to
 * redraw.
 */
package com.rentato.guanjia.easyloan.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.rentato.guanjia.easyloan.AuthListActivity;
import com.rentato.guanjia.easyloan.R;
import com.rentato.guanjia.easyloan.base.LogUtil;
import com.rentato.guanjia.easyloan.base.UIApplication;
import com.rentato.guanjia.easyloan.model.AuthItemListInfo;
import com.rentato.guanjia.easyloan.pullview.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Description:我的认证适配器
 */

public class AuthListAdapter1 extends BaseExpandableListAdapter {
    private Context mContext;

    /**
     * The constructor replaces this initial list with the caller's list reference, so the adapter
     * reads the caller's own list. Changes to that list show after a notifyDataSetChanged.
     */
    private List<AuthListActivity.AuthGroup> mInfoList = new ArrayList<>();


    public AuthListAdapter1(Context context, List<AuthListActivity.AuthGroup> list) {
        mContext = context;
        mInfoList = list;
    }

    /**
     * Swaps in the new list reference and has the attached list rebuild every visible row; the old
     * list is no longer read.
     */
    public void refresh(List<AuthListActivity.AuthGroup> list) {
        mInfoList = list;
        notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mInfoList.get(groupPosition).getAuthItems().get(childPosition);
    }

    /**
     * Child ids are the child positions themselves, so child 0 of every group has id 0, and ids
     * are tied to positions rather than to items.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mInfoList.get(groupPosition).getAuthItems().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mInfoList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return mInfoList.size();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // convertView is ignored, so every call inflates a new row. Because no parent is passed,
        // the layout root's own layout params are not applied, which the lint suppression covers.
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_auth_item_group, null);
        TextView tv_title = ViewHolder.get(view, R.id.tv_title);
        TextView tv_title_red = ViewHolder.get(view, R.id.tv_title_red);
        tv_title.setText(mInfoList.get(groupPosition).getPname());
        // Only the group named 可选认证 (optional authentication) shows the red hint, which says that
        // more authentications raise the chance of approval and the limit. Every other group uses
        // GONE, so the hint takes no space.
        if (TextUtils.equals(mInfoList.get(groupPosition).getPname(), "可选认证")) {
            tv_title_red.setText("*补充更多认证，通过审批机率越大，额度更高");
            tv_title_red.setVisibility(View.VISIBLE);
        } else {
            tv_title_red.setVisibility(View.GONE);

        }

        return view;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Each child row is also inflated new, so the divider, status text and arrow start from
        // the layout's defaults on every call.
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_auth_item_child, null);
        ImageView iv_authType = ViewHolder.get(view, R.id.iv_authType);
        TextView tv_authName = ViewHolder.get(view, R.id.tv_authName);
        TextView tv_status = ViewHolder.get(view, R.id.tv_status);
        AuthItemListInfo authItem = mInfoList.get(groupPosition).getAuthItems().get(childPosition);
        ImageView iv_icon_more = ViewHolder.get(view, R.id.iv_icon_more);
        View view_line = ViewHolder.get(view, R.id.view_line);
        // The last child of a group hides its divider; the other children keep the layout's
        // default visibility.
        if (isLastChild) {
            view_line.setVisibility(View.GONE);
        }
        tv_authName.setText(authItem.getAuthName());
        iv_authType.setScaleType(ImageView.ScaleType.FIT_XY);
        // The logo URL is IMAGE_SERVER joined directly to the item's logo path with no separator
        // added, so the slash must come from one of the two parts.
        final String imageurl = UIApplication.IMAGE_SERVER + authItem.getAuthLogo();
        Glide.with(mContext).load(imageurl).listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
                if (e != null) {
                    LogUtil.e("onException:e=" + e.toString() + ";target:" + target + ";isFirstResource=" + b + ";imageurl=" + imageurl);
                }
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable glideDrawable, String s, Target<GlideDrawable> target, boolean b, boolean b1) {
                return false;
            }
        }).into(iv_authType);
        // Status 01 shows 待认证 (to be authenticated) in the main colour, with the arrow. Status 02
        // shows 已认证 (authenticated) in grey, without the arrow. Status 11 shows 处理中 (processing),
        // without the arrow. Any other code keeps the layout defaults. getAuthStatus() is
        // dereferenced directly, so the status must be non-null.
        if (authItem.getAuthStatus().equals("01")) {
            tv_status.setText("待认证");
            tv_status.setTextColor(ContextCompat.getColor(mContext, R.color.color_text_main));
            iv_icon_more.setVisibility(View.VISIBLE);
        } else if (authItem.getAuthStatus().equals("02")) {
            // An authenticated item whose authAgain is "1" shows 更新 (update) with the arrow
            // instead. "1".equals tolerates a null authAgain.
            if ("1".equals(authItem.getAuthAgain())) {
                tv_status.setText("更新");
                tv_status.setTextColor(ContextCompat.getColor(mContext, R.color.color_text_main));
                iv_icon_more.setVisibility(View.VISIBLE);
            } else {
                tv_status.setText("已认证");
                tv_status.setTextColor(ContextCompat.getColor(mContext, R.color.color_text_gray));
                // INVISIBLE keeps the arrow's space in the row, unlike GONE.
                iv_icon_more.setVisibility(View.INVISIBLE);
            }
        } else if (authItem.getAuthStatus().equals("11")) {
            tv_status.setText("处理中");
            tv_status.setTextColor(ContextCompat.getColor(mContext, R.color.color_text_main));
            iv_icon_more.setVisibility(View.INVISIBLE);
        }


        return view;
    }

}
