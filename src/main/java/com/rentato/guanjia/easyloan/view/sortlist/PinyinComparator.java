/*
 * Orders SortModel items by their group letter string: equal letters compare as 0, "#" comes after
 * every other group, and other letters compare lexicographically.
 */
package com.rentato.guanjia.easyloan.view.sortlist;

import java.util.Comparator;

/**
 * 按首字母分组排序，"#" 组排在最后。
 */
public class PinyinComparator implements Comparator<SortModel> {

    @Override
    public int compare(SortModel o1, SortModel o2) {
        if (o1.getSortLetters().equals(o2.getSortLetters())) {
            return 0;
        }
        if (o1.getSortLetters().equals("#")) {
            return 1;
        }
        if (o2.getSortLetters().equals("#")) {
            return -1;
        }
        return o1.getSortLetters().compareTo(o2.getSortLetters());
    }
}
