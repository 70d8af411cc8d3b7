/*
 * One group of the expandable list: its header data, its children and an expand flag that the
 * adapter flips when the header is clicked.
 */
package com.rentato.guanjia.easyloan.pullview.expandablerecyclerview;

import java.util.List;

/**
 * 可展开列表的一组数据：组数据、子项列表和展开状态。
 */
public class RecyclerViewData<T, S> {

    private T groupData;
    private List<S> childList;
    private boolean isExpand;

    public RecyclerViewData(T groupData, List<S> childList, boolean isExpand) {
        this.groupData = groupData;
        // The list is kept as given, so the adapter sees later changes made to it.
        this.childList = childList;
        this.isExpand = isExpand;
    }

    public T getGroupData() {
        return groupData;
    }

    public List<S> getChildList() {
        return childList;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }
}
