package com.rentato.guanjia.easyloan.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

/**
 * 单行输入框，文字超出宽度时缩小字号（不小于原字号的三分之一），文字变短时恢复。
 */
public class AutoFitEditText extends EditText {

    private float mMaxTextSize;
    private final Paint mPaint = new Paint();

    public AutoFitEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mMaxTextSize = getTextSize();
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                fitText(getWidth());
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            fitText(w);
        }
    }

    private void fitText(int viewWidth) {
        int available = viewWidth - getCompoundPaddingLeft() - getCompoundPaddingRight();
        if (available <= 0) {
            return;
        }
        String text = getText().toString();
        float minSize = mMaxTextSize / 3;
        float size = mMaxTextSize;
        mPaint.set(getPaint());
        mPaint.setTextSize(size);
        while (size > minSize && mPaint.measureText(text) > available) {
            size -= 1;
            mPaint.setTextSize(size);
        }
        if (size != getTextSize()) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
