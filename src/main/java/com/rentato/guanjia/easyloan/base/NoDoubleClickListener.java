/*
 * A click listener base class that forwards a click to onNoDoubleClick only when more than 1000 ms
 * have passed since the last click it accepted.
 */
package com.rentato.guanjia.easyloan.base;

import android.view.View;

import java.util.Calendar;

/**
 * 防止重复点击：两次点击间隔不超过1000毫秒时忽略后一次
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {

    public static final int MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // Only accepted clicks move lastClickTime. A click at 900 ms is dropped, and the next
        // click is measured against the earlier accepted one, not against the dropped one.
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View v);
}
