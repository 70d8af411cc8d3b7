/*
 * Looks up each child view of a list row once and caches it in a SparseArray stored as the row's
 * tag.
 */
package com.rentato.guanjia.easyloan.pullview;

import android.util.SparseArray;
import android.view.View;

/**
 * ListView 适配器用的子 view 查找，结果缓存在 convertView 的 tag 里。
 */
public class ViewHolder {

    @SuppressWarnings("unchecked")
    public static <V extends View> V get(View convertView, int id) {
        SparseArray<View> views = (SparseArray<View>) convertView.getTag();
        if (views == null) {
            views = new SparseArray<>();
            convertView.setTag(views);
        }
        View child = views.get(id);
        // A missing id stores null, so it is searched for again on the next call.
        if (child == null) {
            child = convertView.findViewById(id);
            views.put(id, child);
        }
        return (V) child;
    }
}
