/*
 * Integer division truncates toward zero, so 36 hours gives 1 day and minus 36 hours gives -1.
 */
package com.rentato.guanjia.easyloan.tools;

/**
 * 时间工具
 */
public class TimeUtils {

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * 两个时间点（毫秒）相差的整天数，end 早于 start 时为负
     */
    public static long getTimeDifferenceDay(long start, long end) {
        return (end - start) / DAY_MILLIS;
    }
}
