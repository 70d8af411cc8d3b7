/*
 * An InputFilter that keeps a field's text to a decimal number. By default it allows 7 digits
 * before the dot and 2 after; the second constructor sets other limits. Returning "" refuses the
 * typed text. Returning the replaced range of dest keeps the field as it was. Some cases return
 * rewritten text: a lone "." or "0" in an empty field becomes "0.00". Typing at the end of a full
 * integer part appends ".00". Input that would bring the value to Integer.MAX_VALUE or more is
 * refused.
 */
package com.rentato.guanjia.easyloan.view;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 输入框输入数字过滤
 */
public class MoneyValueFilter implements InputFilter {
    private final int MAX_VALUE = Integer.MAX_VALUE;
    private int POINTER_AFTER_LENGTH = 2; // 小数点后的位数
    private int POINTER_BEFORE_LENGTH = 7; // 小数点前的位数
    private final String POINTER = ".";
    private static final String ZERO = "0";
    /**
     * Accepts only digits with at most one dot among them. The empty string also matches.
     */
    private Pattern mPattern = Pattern.compile("[0-9]*\\.?[0-9]*");

    public MoneyValueFilter() {
    }

    /**
     * before and after are the digit limits for the integer part and the decimal part.
     */
    public MoneyValueFilter(int before, int after) {
        POINTER_BEFORE_LENGTH = before;
        POINTER_AFTER_LENGTH = after;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        String sourceText = source.toString();
        String destText = dest.toString();
        // Deletions arrive as an empty source, so returning "" lets every deletion go through
        // unchecked.
        if (TextUtils.isEmpty(sourceText)) {
            return "";
        }
        Matcher matcher = mPattern.matcher(source);
        // Once the field has a dot, only plain digits are accepted; a second dot is refused, even
        // when it comes inside a pasted number.
        if (destText.contains(POINTER)) {
            if (!matcher.matches()) {
                return "";
            } else {
                if (sourceText.contains(POINTER)) {
                    return "";
                }
            }
            // 验证小数点精度，限制小数点后的位数
            int index = destText.indexOf(POINTER);
            // length counts the characters from the dot up to the end of the replaced range. For
            // dest "12.3" with the cursor at the end, index is 2 and dend is 4, so length is 2 and
            // a digit is accepted, giving "12.34". On "12.34", length is 3, which is more than 2,
            // so the next digit is refused.
            int length = dend - index;
            // Typing before the dot is refused when the integer part already has
            // POINTER_BEFORE_LENGTH digits, for example at any position in "1234567.5" with the
            // default limit of 7.
            if (dstart <= index && index == POINTER_BEFORE_LENGTH) {
                return dest.subSequence(dstart, dend);
            }
            if (length > POINTER_AFTER_LENGTH) {
                return dest.subSequence(dstart, dend);
            }
        } else {
            if (!matcher.matches()) {
                return "";
            } else if (dstart == POINTER_BEFORE_LENGTH) {
                if (sourceText.contains(POINTER)) {
                    sourceText = dest.subSequence(dstart, dend) + sourceText + "00";
                    return sourceText;
                }
                sourceText = dest.subSequence(dstart, dend) + ".00";
                return sourceText;
            } else if ((TextUtils.equals(POINTER, source)
                    || TextUtils.equals(ZERO, source)) && TextUtils.isEmpty(destText)) {
                // A leading dot or a leading zero is turned straight into "0.00" so the field
                // shows a full two-decimal amount.
                return "0.00";
            }
        }
        // The text the field will hold: the input goes in after the replaced text, which stays.
        String result = destText.substring(0, dend) + sourceText + destText.substring(dend);
        // 达到最大值则不接受输入
        double resultNum = Double.parseDouble(result);
        // Input that makes the field's text reach Integer.MAX_VALUE is refused, and the replaced
        // text is kept unchanged.
        if (resultNum >= MAX_VALUE) {
            return dest.subSequence(dstart, dend);
        }
        return dest.subSequence(dstart, dend) + sourceText;
    }
}
