/*
 * Maps a data list plus optional header, footer and empty views onto a RecyclerView's flat
 * positions. getItemViewType turns each adapter position into a type code. onCreateViewHolder
 * builds a holder for that code, and onBindViewHolder passes data rows to the subclass's convert
 * with the header count subtracted. Header, footer and empty views are supplied ready-made, so
 * binding only touches data rows.
 */
package com.rentato.guanjia.easyloan.pullview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用 RecyclerView 适配器：一个条目布局，可加头部、尾部和空数据 view。
 * 数据列表按引用保存，调用方改动后 notifyDataSetChanged() 即可；
 * convert 和 OnItemClickListener 的 position 都是数据下标（不含头部）。
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseRecyclerHolder> {

    public interface OnItemClickListener {
        void onItemClick(RecyclerView parent, View view, int position);
    }

    /**
     * Data rows use type 0 and the empty view uses 1. Header i gets 100000 + i and footer i gets
     * 200000 + i, so the type code alone tells onCreateViewHolder which stored view to use.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_EMPTY = 1;
    private static final int TYPE_HEADER = 100000;
    private static final int TYPE_FOOTER = 200000;

    protected Context mContext;
    protected List<T> mList;
    private int mLayoutId;
    private List<View> mHeaderViews = new ArrayList<>();
    private List<View> mFooterViews = new ArrayList<>();
    private View mEmptyView;
    private OnItemClickListener mOnItemClickListener;
    private RecyclerView mRecyclerView;

    public BaseRecyclerAdapter(Context context, List<T> list, int itemLayoutId) {
        mContext = context;
        mList = list;
        mLayoutId = itemLayoutId;
    }

    /** 绑定一个条目；payload 为 true 表示局部刷新 */
    protected abstract void convert(BaseRecyclerHolder holder, T item, int position, boolean payload);

    /** 比较新旧数据用的回调，由子类给出 */
    protected abstract boolean areItemsTheSame(T oldItem, T newItem);

    protected abstract boolean areContentsTheSame(T oldItem, T newItem);

    /** 创建条目 view，默认从条目布局加载 */
    protected View createItemView(ViewGroup parent) {
        return LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void addHeaderView(View view) {
        mHeaderViews.add(view);
        notifyDataSetChanged();
    }

    public void addFooterView(View view) {
        mFooterViews.add(view);
        notifyDataSetChanged();
    }

    /** 数据为空时显示的 view */
    public void setEmptyView(View view) {
        mEmptyView = view;
        notifyDataSetChanged();
    }

    /**
     * The empty view replaces the data rows only when one has been set and the list has no items.
     * With no empty view set, an empty list shows zero body rows.
     */
    private boolean showEmpty() {
        return mEmptyView != null && mList.isEmpty();
    }

    private int getBodyCount() {
        return showEmpty() ? 1 : mList.size();
    }

    @Override
    public int getItemCount() {
        return mHeaderViews.size() + getBodyCount() + mFooterViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example with 2 headers, 3 items and 1 footer: positions 0 and 1 give 100000 and 100001,
        // positions 2 to 4 give 0, and position 5 gives 200000 + (5 - 2 - 3) = 200000.
        int headers = mHeaderViews.size();
        if (position < headers) {
            return TYPE_HEADER + position;
        }
        int body = getBodyCount();
        if (position < headers + body) {
            return showEmpty() ? TYPE_EMPTY : TYPE_ITEM;
        }
        return TYPE_FOOTER + (position - headers - body);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept so item clicks can report the parent RecyclerView. It stays null until the adapter
        // is attached.
        mRecyclerView = recyclerView;
    }

    @Override
    public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            final BaseRecyclerHolder holder = new BaseRecyclerHolder(createItemView(parent));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than captured when the holder is
                    // created, because the holder is reused for other rows. The range check skips
                    // clicks while the adapter position is NO_POSITION (-1) or points outside the
                    // list after a change.
                    int position = holder.getAdapterPosition() - mHeaderViews.size();
                    if (mOnItemClickListener != null && position >= 0 && position < mList.size()) {
                        mOnItemClickListener.onItemClick(mRecyclerView, v, position);
                    }
                }
            });
            return holder;
        }
        View view;
        if (viewType == TYPE_EMPTY) {
            view = mEmptyView;
        } else if (viewType >= TYPE_FOOTER) {
            view = mFooterViews.get(viewType - TYPE_FOOTER);
        } else {
            view = mHeaderViews.get(viewType - TYPE_HEADER);
        }
        // A header, footer or empty view is one shared instance, so it is first detached from any
        // previous parent. Adding a view that still has a parent throws an exception.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // Views built in code may have no layout params. Full width and wrapped height are set so
        // RecyclerView can lay them out.
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return new BaseRecyclerHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseRecyclerHolder holder, int position) {
        // Only data rows are bound. Header, footer and empty views keep whatever content the
        // caller gave them.
        if (holder.getItemViewType() == TYPE_ITEM) {
            int index = position - mHeaderViews.size();
            convert(holder, mList.get(index), index, false);
        }
    }

    @Override
    public void onBindViewHolder(BaseRecyclerHolder holder, int position, List<Object> payloads) {
        // An empty payload list means a full rebind. Otherwise convert gets payload true so it can
        // update only part of the row.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else if (holder.getItemViewType() == TYPE_ITEM) {
            int index = position - mHeaderViews.size();
            convert(holder, mList.get(index), index, true);
        }
    }
}
