/*
 * Static helpers that turn raw account, bank card, ID and phone numbers into masked or grouped
 * display strings, reformat date and time values, and convert between px, sp and dp. The methods
 * share no state and each works on its arguments alone. formatBanknoWithBlank builds on
 * formatBanknoBlank, and the CharSequence formatMobile rewrites an EditText in place. Short input
 * gives an empty string, a placeholder or the input unchanged, depending on the method.
 */
package com.rentato.guanjia.easyloan.tools;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.EditText;

import com.rentato.guanjia.easyloan.base.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FormatUtil {

    /**
     * 取账号后四位
     */
    public static String formatAccountNoLastFour(String accountNo) {
        String hideStr = "";
        // Null or fewer than four chars gives an empty string, otherwise the last four, so
        // "abcd1234" gives "1234".
        if (!TextUtils.isEmpty(accountNo) && accountNo.length() >= 4) {
            hideStr = accountNo.substring(accountNo.length() - 4, accountNo.length());
        }
        return hideStr;
    }

    /**
     * 用于身份证隐藏
     */
    public static String formatCertNo(String accountNo) {
        String hideStr = "";
        if (!TextUtils.isEmpty(accountNo) && accountNo.length() >= 8) {
            // For an 18-char value the range passed is 10 to 14; values under eight chars give an
            // empty string.
            hideStr = StringTool.coverString(accountNo, accountNo.length() - 8, accountNo.length() - 4);
        }
        return hideStr;
    }

    /**
     * 将yyyyMMdd格式化为yyyy-MM-dd显示
     */
    public static String formatDate(String readDate) {
        String hideStr = "0000-00-00";
        // Only the first eight chars are used, so "12345678" or anything longer gives
        // "1234-56-78".
        if (TextUtils.isEmpty(readDate) || readDate.length() < 8) {
            return hideStr;
        }
        return readDate.substring(0, 4) + "-" + readDate.substring(4, 6) + "-" + readDate.substring(6, 8);
    }

    /**
     * 格式化时间
     */
    public static String formatDateTime(long mills, String pattern) {
        SimpleDateFormat mDateFormat = new SimpleDateFormat(pattern);
        // Zero gives an empty string instead of the epoch; the pattern is parsed before that
        // check, so a malformed one throws even for zero.
        return mills == 0 ? "" : mDateFormat.format(new Date(mills));
    }

    /**
     * 银行卡号处理
     */
    public static String formatBankno(String str) {
        String transed = "";
        String last4str;
        String front12str;
        // Input of 16 or more chars always yields exactly 16: twelve stars plus the last four, so
        // for a 19-char number chars 12 to 14 are dropped. Shorter input is logged and gives an
        // empty string.
        if (!TextUtils.isEmpty(str) && str.length() >= 16) {
            int strLength = str.length();
            int i = strLength / 4;
            last4str = str.substring(strLength - 4, strLength);
            front12str = str.substring(0, 12);

            StringBuilder builder = new StringBuilder(front12str);
            for (int j = 0; j < front12str.length(); j++) {
                builder.replace(j, j + 1, "*");
            }
            front12str = builder.toString();
            transed = front12str + last4str;
        } else {
            LogUtil.e("卡号位数非法");
        }
        return transed;

    }

    /**
     * 银行卡号处理，带空格
     */
    public static String formatBanknoBlank(String str) {
        String last4str;
        String front12str;
        if (!TextUtils.isEmpty(str) && str.length() >= 16) {
            int strLength = str.length();
            int blankLength = strLength / 4;
            last4str = str.substring(strLength - 4, strLength);
            front12str = str.substring(0, 12);

            StringBuilder builder = new StringBuilder(front12str);
            for (int i = 0; i < front12str.length(); i++) {
                builder.replace(i, i + 1, "*");
            }
            front12str = builder.toString();
            str = front12str + last4str;

            StringBuilder builder1 = new StringBuilder(str);
            // The masked string is always 16 chars, so this always holds and 16 to 19-char input
            // gets three spaces.
            if (str.length() % 4 == 0) {
                blankLength -= 1;
            }
            for (int i1 = 1; i1 <= blankLength; i1++) {
                // Each offset counts the spaces already inserted, so spaces land at 4, 9 and 14,
                // as in "**** **** **** 1234".
                builder1.insert(i1 * 5 - 1, " ");
            }
            str = builder1.toString();
        }
        return str;

    }

    /**
     * 银行卡号处理，带空格
     */
    public static String[] formatBanknoWithBlank(String str) {
        String no = formatBanknoBlank(str);
        // For a 16-char input this gives "**** **** " and " 1234", spaces kept. Shorter input
        // comes back unmasked and whole as the front, with an empty back.
        if (no == null || no.length() < 16) {
            return new String[]{no, ""};
        }
        // Chars 10 to 13, the third group of stars, go into neither part.
        String front_str = no.substring(0, 10);
        String back_str = no.substring(14, no.length());
        return new String[]{front_str, back_str};
    }

    /**
     * 身份证证号处理，带空格
     */
    public static String formatCertno(String str) {
        // 18 chars: positions 4 to 13 and 16 to 17 are masked, then split 6-4-4-4 as "1234** ****
        // **** 56**". 15 chars: positions 1 to 10 and 12 to 14 are masked, split 3-4-4-4 as "1**
        // **** **** 2***". Other lengths come back unchanged.
        if (!TextUtils.isEmpty(str) && str.length() == 18) {
            StringBuilder builder = new StringBuilder(str);
            for (int i = 0; i < str.length(); i++) {
                if (i >= 4 && i <= 13) {
                    builder.replace(i, i + 1, "*");
                }
                if (i >= 16) {
                    builder.replace(i, i + 1, "*");
                }
            }
            str = builder.toString();

            StringBuilder builder1 = new StringBuilder(str);
            for (int i = 0; i < str.length(); i++) {
                // builder1 grows with each space, so offsets 6, 11 and 16 fall before original
                // chars 6, 10 and 14.
                if (i == 6 || i == 11 || i == 16) {
                    builder1.insert(i, " ");
                }
            }
            str = builder1.toString();
        } else if (!TextUtils.isEmpty(str) && str.length() == 15) {
            StringBuilder builder = new StringBuilder(str);
            for (int i = 0; i < str.length(); i++) {
                if (i >= 1 && i <= 10) {
                    builder.replace(i, i + 1, "*");
                }
                if (i >= 12) {
                    builder.replace(i, i + 1, "*");
                }
            }
            str = builder.toString();

            StringBuilder builder1 = new StringBuilder(str);
            for (int i = 0; i < str.length(); i++) {
                if (i == 3 || i == 8 || i == 13) {
                    builder1.insert(i, " ");
                }
            }
            str = builder1.toString();
        }
        return str;
    }

    public static void formatMobile(CharSequence s, int start, int before, EditText et) {
        if (s == null || s.length() == 0) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            // Spaces are kept only at indexes 3 and 8; when the built text reaches 4 or 9 chars
            // without a space before its last char, one is inserted, so "12345678901" becomes "123
            // 4567 8901".
            if (i == 3 || i == 8 || s.charAt(i) != ' ') {
                sb.append(s.charAt(i));
                if (sb.length() == 4 || sb.length() == 9) {
                    if (sb.charAt(sb.length() - 1) != ' ') {
                        sb.insert(sb.length() - 1, ' ');
                    }
                }
            }
        }
        // Writing back only on a difference means a second pass over formatted text sets nothing.
        if (!sb.toString().equals(s.toString())) {
            // The cursor goes after the edited char, at most to the end. If a space sits there,
            // typing skips past it and deleting steps back over it.
            int index = start + 1;
            if (start < sb.length() && sb.charAt(start) == ' ') {
                if (before == 0) {
                    index++;
                } else {
                    index--;
                }
            } else {
                if (before == 1) {
                    index--;
                }
            }

            et.setText(sb.toString());
            et.setSelection(Math.min(index, sb.length()));
        }
    }

    /**
     * 格式化手机号码
     */
    public static String formatMobile(String mobile, String space) {
        // Only exactly 11 chars are split 3-4-4 with the given separator, so "12345678901" and " "
        // give "123 4567 8901".
        if (TextUtils.isEmpty(mobile) || mobile.length() != 11) return mobile;
        StringBuilder sb = new StringBuilder();
        return sb.append(mobile.substring(0, 3))
                .append(space).append(mobile.substring(3, 7))
                .append(space).append(mobile.substring(7, 11)).toString();
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 sp
     */
    public static int px2sp(Context context, float pxValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5 before the cast rounds positive values to nearest: 40px at scale 3.0 is
        // 13.33, giving 13.
        return (int) (pxValue / fontScale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 dip(像素) 的单位 转成为 px
     */
    public static int dp2px(Context context, int dpValue) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // At density 2.75, 10dp is 27.5, and 0.5 added before truncating gives 28.
        return (int) (dpValue * displayMetrics.density + 0.5);
    }
}
