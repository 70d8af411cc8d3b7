/*
 * Wraps one row view and remembers each child found by id, so repeated binds skip searching the
 * view tree.
 */
package com.rentato.guanjia.easyloan.pullview;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

/**
 * BaseRecyclerAdapter 的 ViewHolder，按 id 缓存子 view。
 */
public class BaseRecyclerHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> mViews = new SparseArray<>();

    public BaseRecyclerHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        View view = mViews.get(id);
        // An id that finds nothing is stored as null and searched again on the next call. The cast
        // to V is unchecked, so a wrong type fails where the caller assigns the result.
        if (view == null) {
            view = itemView.findViewById(id);
            mViews.put(id, view);
        }
        return (V) view;
    }
}
