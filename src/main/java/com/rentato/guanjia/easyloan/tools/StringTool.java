/*
 * Masks characters of strings such as phone numbers with asterisks.
 */
package com.rentato.guanjia.easyloan.tools;

/**
 * 字符串脱敏
 */
public class StringTool {

    /**
     * 将 [start, end) 范围内的字符替换为 *
     */
    public static String coverString(String str, int start, int end) {
        StringBuilder sb = new StringBuilder();
        // Indices outside the string are ignored, so an end past the length masks up to the last
        // character.
        for (int i = 0; i < str.length(); i++) {
            if (i >= start && i < end) {
                sb.append('*');
            } else {
                sb.append(str.charAt(i));
            }
        }
        return sb.toString();
    }

    /**
     * 手机号中间四位替换为 *，如 138****1234
     */
    public static String coverPhoneNumber(String phone) {
        // Null or shorter numbers come back unmasked; longer ones still mask positions 3 to 6,
        // e.g. 13812341234 becomes 138****1234.
        if (phone == null || phone.length() < 11) {
            return phone;
        }
        return coverString(phone, 3, 7);
    }
}
