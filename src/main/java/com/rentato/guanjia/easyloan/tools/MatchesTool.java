/*
 * Checks user input: mobile numbers, login, pay and service passwords, ID numbers, Chinese text
 * and addresses. Regex constants cover format, while equalStr, hasOrder and hasRepeat reject weak
 * passwords, and isPayPassword and isServicePwd combine them. Several methods return false on
 * empty input, but some index or dereference the string directly and need it non-empty and
 * non-null.
 */
package com.rentato.guanjia.easyloan.tools;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MatchesTool {


    private static final String mobile = "^[1][3-9][0-9]{9}$";
    private static final String user_name = "[a-zA-Z0-9]{5,19}";
    /*不存在纯数字*/
    private static final String login_password1 = "^[0-9]+";
    /*不存在纯字母*/
    private static final String login_password2 = "^[a-zA-Z]+";
    /*6-12位且大小写字母 数字*/
    private static final String login_password3 = "^[0-9a-zA-Z]{6,12}";

    /*支付密码包含6位的数字*/
    private static final String pay_password = "[0-9]{6}";

    /*地址正则*/
    public static final String ADDRESS_SPECIAL_CHAR_DEFAULT = "^[a-zA-Z0-9\\u4e00-\\u9fa5#\\-()\\[\\]—（）【】]+$";

    private static final String TAG = MatchesTool.class.getSimpleName();


    /**
     * 是否符合身份证格式
     */
    public static boolean isIdcard(String str) {
        if (TextUtils.isEmpty(str))
            return false;
        IdcardTool.IdcardValidator validator = new IdcardTool.IdcardValidator();
        return validator.isValidatedAllIdcard(str);
    }

    /**
     * 登陆注册密码
     */
    public static boolean isLoginPassword(String str) {
        if (TextUtils.isEmpty(str))
            return false;
        // All-digit and all-letter strings are rejected first. String.matches needs the whole
        // string to match, so the last check requires 6 to 12 letters or digits: "abc123" passes,
        // "123456" fails.
        if (str.matches(login_password1))
            return false;
        if (str.matches(login_password2))
            return false;
        if (str.matches(login_password3))
            return true;
        return false;
    }

    /**
     * 支付密码
     */
    public static boolean isPayPassword(String str) {
        if (TextUtils.isEmpty(str))
            return false;
        if (!str.matches(pay_password))
            return false;
        // Six digits that are all alike, such as "111111", or a straight run, such as "123456" or
        // "654321", are rejected.
        if (equalStr(str))
            return false;
        if (hasOrder(str))
            return false;
        return true;
    }

    /**
     * 全部相同
     */
    public static boolean equalStr(String numOrStr) {
        boolean flag = true;
        int i;
        // Needs a non-empty string, since charAt(0) throws on an empty one.
        char temp = numOrStr.charAt(0);
        for (i = 0; i < numOrStr.length(); i++) {
            if (temp != numOrStr.charAt(i)) {
                flag = false;
                break;
            } else {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * 局部字符重复出现
     */
    public static boolean hasRepeat(String str) {
        boolean flag = false;
        for (int i = 0; i < str.length() / 2; i++) {
            String part = str.substring(0, i + 1);
            // part is removed as plain text. Only prefixes up to half the length are tried, e.g.
            // "abab" matches on "ab".
            String rest = str.replace(part, "");
            if (rest.length() == 0) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * 顺序
     */
    public static boolean hasOrder(String str) {
        boolean flag = false;
        String s1 = "", s2 = "";
        int code = 0;
        // s1 holds printable ASCII from '!' to '~' in order and s2 the same reversed, so "345",
        // "abc" or "cba" count as ordered while "135" does not. An empty string is contained in
        // both and counts too.
        for (int i = 33; i < 127; i++) { // i<127 包含数字、字母、键盘上的所有特殊字符 ，i<58只包含数字
            code = i;
            s1 += Character.toChars(code)[0];
        }
        for (int i = 126; i > 32; i--) {
            code = i;
            s2 += Character.toChars(code)[0];
        }
        if (s1.contains(str) || s2.contains(str)) {
            flag = true;
        }
        return flag;
    }


    public static boolean isMobile(String str) {
        // Eleven digits, starting with 1 and then 3 to 9; null throws.
        return str.matches(mobile);
    }


    /**
     * 是否是客服密码
     */
    public static boolean isServicePwd(String str) {
        boolean hasOrder = hasOrder(str);
        boolean hasRepeat = hasRepeat(str);
        boolean equalStr = equalStr(str);
        // True only when the string is no run, no repeated prefix and not all one char; through
        // equalStr an empty string throws.
        return !(hasOrder || hasRepeat || equalStr);
    }

    /**
     * 客服密码比较
     */
    public static boolean isServicePwdEquals(String mobile, String psw) {
        if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(psw)) {
            return false;
        }
        int mobileLength = mobile.length();
        int pswLength = psw.length();
        // psw is compared with the same number of trailing chars of mobile, so "8901" matches a
        // mobile ending in 8901. psw must not be longer than mobile, or substring throws.
        String m = mobile.substring(mobileLength - pswLength, mobileLength);
        return TextUtils.equals(psw, m);
    }

    /**
     * 判断是否为汉字，true汉字，false非汉字
     */
    public static boolean isChinese(String str) {
        boolean temp = true;
        // Every char must be a CJK ideograph from U+4E00 to U+9FA5 or the middle dot U+00B7; an
        // empty string gives true.
        Pattern p = Pattern.compile("[\u4e00-\u9fa5\u00b7\u4e36]");
        for (int i = 0; i< str.length();i++){
            Matcher m = p.matcher(str.charAt(i)+"");
            if (!m.find()){
                temp = false;
                break;
            }
        }
        return temp;
    }

    /**
     * 地址正则
     */
    public static boolean isAddrssMatches(String str){
        final Pattern p = Pattern.compile(ADDRESS_SPECIAL_CHAR_DEFAULT);
        // The whole string must be letters, digits, CJK ideographs, or the # sign, hyphen,
        // brackets and dashes the pattern lists; the + makes empty input fail.
        return Pattern.matches(ADDRESS_SPECIAL_CHAR_DEFAULT,str);

    }
}
