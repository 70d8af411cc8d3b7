/*
 * Plain holder for a list entry's display name and its group letter string; both start null until
 * set, and the comparator and adapter read them.
 */
package com.rentato.guanjia.easyloan.view.sortlist;

/**
 * 城市列表的一项：名称和所属的首字母分组（A–Z 或 #）。
 */
public class SortModel {

    private String name;
    private String sortLetters;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
