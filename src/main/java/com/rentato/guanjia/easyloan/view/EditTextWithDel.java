package com.rentato.guanjia.easyloan.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除按钮的输入框：获得焦点且有内容时右侧显示删除图标，点击图标清空内容。
 */
public class EditTextWithDel extends EditText {

    private Drawable mDelDrawable;

    public EditTextWithDel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mDelDrawable = getContext().getResources().getDrawable(android.R.drawable.ic_delete, null);
        int size = (int) getTextSize();
        mDelDrawable.setBounds(0, 0, size, size);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateDelIcon();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        updateDelIcon();
    }

    private void updateDelIcon() {
        Drawable[] ds = getCompoundDrawables();
        Drawable right = isFocused() && length() > 0 ? mDelDrawable : null;
        if (ds[2] != right) {
            setCompoundDrawables(ds[0], ds[1], right, ds[3]);
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateDelIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] == mDelDrawable) {
            int left = getWidth() - getPaddingRight() - mDelDrawable.getBounds().width();
            if (event.getX() >= left) {
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
