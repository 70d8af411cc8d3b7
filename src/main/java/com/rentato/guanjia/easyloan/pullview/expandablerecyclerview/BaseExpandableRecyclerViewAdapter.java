/*
 * Flattens a list of groups into RecyclerView rows: each group gives one header row, followed by
 * its children only while it is expanded. locate maps a flat position back to a group and child
 * index by walking the groups, and getItemCount, getItemViewType and binding all rely on it, so
 * positions are recomputed from the current expand flags each time. Clicking a header flips that
 * group's flag, notifies an inserted or removed range right after it, then reports the click;
 * child clicks are only reported. Subclasses supply the row views, holders and binding.
 */
package com.rentato.guanjia.easyloan.pullview.expandablerecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 可展开的 RecyclerView 适配器：每组一行组标题，展开时其后跟着该组的子行。
 * 点击组行切换展开/收起，再回调 OnItemClickListener。
 */
public abstract class BaseExpandableRecyclerViewAdapter<T, S, F extends BaseViewHolder> extends RecyclerView.Adapter<F> {

    protected Context ctx;
    /**
     * The groups, read on every position lookup; the adapter itself changes only their expand
     * flags.
     */
    protected List<RecyclerViewData> allDatas;
    private OnRecyclerViewListener.OnItemClickListener itemClickListener;

    public BaseExpandableRecyclerViewAdapter(Context ctx, List<RecyclerViewData> datas) {
        this.ctx = ctx;
        this.allDatas = datas;
    }

    public abstract View getGroupView(ViewGroup parent);

    public abstract View getChildView(ViewGroup parent);

    public abstract F createRealViewHolder(Context ctx, View view, int viewType);

    public abstract void onBindGroupHolder(F holder, int groupPos, int position, T groupData, boolean isExpand);

    public abstract void onBindChildpHolder(F holder, int groupPos, int childPos, int position, S childData);

    public void setOnItemClickListener(OnRecyclerViewListener.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * A collapsed group contributes no child rows, whatever its list holds.
     */
    private int getChildCount(RecyclerViewData data) {
        return data.isExpand() ? data.getChildList().size() : 0;
    }

    /** 列表位置 → {组下标, 子下标}，组行的子下标为 -1 */
    private int[] locate(int position) {
        // Example with group A expanded with 2 children and group B collapsed: position 0 gives
        // {0,-1}, 1 and 2 give {0,0} and {0,1}, and 3 gives {1,-1}.
        int pos = 0;
        for (int g = 0; g < allDatas.size(); g++) {
            if (pos == position) {
                return new int[]{g, -1};
            }
            pos++;
            int children = getChildCount(allDatas.get(g));
            if (position < pos + children) {
                return new int[]{g, position - pos};
            }
            pos += children;
        }
        // Reached only when position is not below getItemCount.
        return new int[]{-1, -1};
    }

    @Override
    public int getItemCount() {
        // One header row per group plus its visible children; the example groups above give 1+2+1
        // = 4.
        int count = 0;
        for (RecyclerViewData data : allDatas) {
            count += 1 + getChildCount(data);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // A child index of -1 marks a header row.
        return locate(position)[1] == -1 ? BaseViewHolder.VIEW_TYPE_GROUP : BaseViewHolder.VIEW_TYPE_CHILD;
    }

    @Override
    public F onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = viewType == BaseViewHolder.VIEW_TYPE_GROUP ? getGroupView(parent) : getChildView(parent);
        return createRealViewHolder(ctx, view, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(final F holder, int position) {
        int[] loc = locate(position);
        final RecyclerViewData data = allDatas.get(loc[0]);
        if (loc[1] == -1) {
            onBindGroupHolder(holder, loc[0], position, (T) data.getGroupData(), data.isExpand());
            // The click target is the view with the holder's group id inside the row, which need
            // not be the whole row.
            View groupView = holder.itemView.findViewById(holder.getGroupViewResId());
            groupView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time because rows above may have expanded or
                    // collapsed since binding.
                    int pos = holder.getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) {
                        return;
                    }
                    int groupPos = locate(pos)[0];
                    RecyclerViewData group = allDatas.get(groupPos);
                    // The full child count serves both directions: a collapsed group shows none of
                    // its children and an expanded one shows all.
                    int children = group.getChildList().size();
                    if (group.isExpand()) {
                        // The flag changes before notifying so the counts RecyclerView reads
                        // afterwards already match the new layout.
                        group.setExpand(false);
                        // Children sit directly after their header, so they occupy pos+1 up to
                        // pos+children.
                        notifyItemRangeRemoved(pos + 1, children);
                    } else {
                        group.setExpand(true);
                        notifyItemRangeInserted(pos + 1, children);
                    }
                    if (itemClickListener != null) {
                        itemClickListener.onGroupItemClick(pos, groupPos, v);
                    }
                }
            });
        } else {
            onBindChildpHolder(holder, loc[0], loc[1], position, (S) data.getChildList().get(loc[1]));
            View childView = holder.itemView.findViewById(holder.getChildViewResId());
            childView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // Group and child indices are recomputed from the click-time position for the
                    // same reason as for headers.
                    int[] l = locate(pos);
                    if (itemClickListener != null) {
                        itemClickListener.onChildItemClick(pos, l[0], l[1], v);
                    }
                }
            });
        }
    }
}
